/*
 * Shows a two-column grid of animated GIFs from a realtime database node, where each child's key
 * becomes a category's name and id and its value becomes the URL. The list comes from the database
 * when a day has passed since the last save and the device is online. Otherwise it comes from a
 * local cache, falling back to the network. It is sorted by numeric id, highest first, and
 * revealed fifteen entries at a time as the user scrolls to the end. Tapping a cell records its
 * position and shows an interstitial; closing the ad opens the viewer with the revealed items.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import app.frames.EdgeToEdgeActivity;
import ads.InterstitialAdManager;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;


public class GifListActivity extends EdgeToEdgeActivity {
    private GridLayoutManager layoutManager;
    private CategoryAdapter adapter;
    private ArrayList allItems;
    private ArrayList cachedItems;
    private TextView emptyText;
    private ProgressBar loadingBar;
    private ProgressBar moreLoadingBar;
    private RecyclerView recyclerView;
    private LinearLayout retryView;
    /**
     * Adapter position of the last tapped cell, read by openGifViewer after the ad closes.
     */
    private int selectedPosition = 0;
    /**
     * Prefix of allItems revealed so far; showFirstPage hands this same list to the adapter, so
     * appending to it and notifying shows the new rows.
     */
    private ArrayList visibleItems;
    private OnBackPressedCallback backCallback;
    public int currentPage = 1;
    private int loadedPages = 1;
    /**
     * Set while a page load is pending so that repeated scroll callbacks don't queue duplicate
     * loads; cleared when a later page is appended.
     */
    private boolean loadingMore = false;
    /**
     * Cleared once a load starts past the end of allItems; nothing sets it back, so after that
     * scrolling never requests more.
     */
    private boolean hasMore = true;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            super.onScrolled(recyclerView, i, i2);
            int childCount = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Fires when the last laid-out child reaches the end of the list; firstVisibleItem is
            // -1 when nothing is laid out, and the last check excludes that case.
            if (!loadingMore && hasMore && (firstVisibleItem + childCount) >= itemCount && firstVisibleItem >= 0) {
                if (itemCount < loadedPages - 2) return;
                // With nine or fewer rows shown, no further page is requested; a first page that
                // small already holds every item, since pages are 15 long.
                if (itemCount <= 9) return;
                loadingMore = true;
                // The flag is set before posting, so scroll events during the 100 ms delay are
                // ignored.
                new Handler().postDelayed(this::loadMore, 100);
            }
        }

        private void loadMore() {
            // The number of rows already shown is the start index of the next page, for example 15
            // after the first page.
            loadNextPage(adapter.getItemCount());
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Hides progressBar and returns true when online; offline it hides emptyView, shows
     * progressBar and returns false. loadCategories passes the retry view first, so when offline
     * the retry view appears and the loading spinner hides.
     */
    private boolean setViewsForConnection(View progressBar, View emptyView) {
        if (AppUtils.isNetworkConnected(this)) {
            progressBar.setVisibility(View.GONE);
            return true;
        }
        else {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private void loadNextPage(int i) {
        loadItemsFrom(i);
    }

    /**
     * Resets all three lists and picks a source. It uses the network when the saved date is a day
     * old and the device is online, otherwise the cache, otherwise the network if online, and
     * otherwise shows the retry view.
     */
    private void loadCategories() {
        allItems = new ArrayList<>();
        cachedItems = new ArrayList<>();
        visibleItems = new ArrayList<>();

        loadingBar.setVisibility(View.VISIBLE);

        String getGifDate = TemplatePrefs.getPreference(GifListActivity.this, AppUtils.birthdayGifDateKey);

        if (AppUtils.isOneDayPassed(this, getGifDate) && AppUtils.isNetworkConnected(this)) {
            fetchCategoriesFromFirebase();
        } else {
            Object categoriesObj = TemplatePrefs.getObject(GifListActivity.this, AppUtils.birthdayGifKey);

            if (categoriesObj == null) {
                if (setViewsForConnection(retryView, loadingBar)) {
                    fetchCategoriesFromFirebase();
                }
            } else {
                // Only the first load builds the adapter from the cache; when an adapter already
                // exists, the spinner is just hidden.
                if (adapter == null) {
                    allItems = new ArrayList<>();
                    allItems = (ArrayList) TemplatePrefs.getObject(GifListActivity.this, AppUtils.birthdayGifKey);
                    showInitialItems();
                } else {
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void fetchCategoriesFromFirebase() {
        MyApplication.databaseReference.child(AppUtils.birthdayGifKey).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                retryView.setVisibility(View.GONE);

                allItems = new ArrayList<>();
                cachedItems = new ArrayList<>();
                visibleItems = new ArrayList<>();

                for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
                    Category category = new Category();
                    // Each child's value is stringified into the URL and its key serves as both
                    // name and id, so sorting needs keys that parse as integers.
                    String string = dataSnapshot2.getValue().toString();
                    category.setUrl(string);
                    category.setCname(dataSnapshot2.getKey());
                    category.setId(dataSnapshot2.getKey());
                    allItems.add(category);
                }
                // An empty result shows the empty text and leaves the cache untouched. The date is
                // saved only together with a non-empty list.
                if (allItems.size() >= 1) {
                    // The adapter is built only once; a later fetch still refreshes the cached
                    // list and its date.
                    if (GifListActivity.this != null && adapter == null) {
                        showInitialItems();
                    }
                    if (GifListActivity.this != null) {
                        TemplatePrefs.putObject(GifListActivity.this, AppUtils.birthdayGifKey, allItems);
                        TemplatePrefs.putPreference(GifListActivity.this, AppUtils.birthdayGifDateKey, AppUtils.currentDateString());
                    }
                } else if (adapter == null) {
                    loadingBar.setVisibility(View.GONE);
                    showInitialItems();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                loadingBar.setVisibility(View.GONE);
                if (adapter == null) {
                    retryView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showFirstPage() {
        loadingBar.setVisibility(View.GONE);
        // The adapter keeps a reference to visibleItems rather than a copy, and loadItemsFrom
        // later appends to that list.
        adapter = new CategoryAdapter(visibleItems);
        recyclerView.setAdapter(adapter);
    }

    private void notifyAdapterChanged() {
        // The refresh is posted to the view's queue and skipped if no adapter exists by then.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showInitialItems() {
        if (allItems.size() > 0) {
            cachedItems.addAll(allItems);
            loadingMore = false;
            // Sorting must come before loadItemsFrom(0), because pages are copied in list order.
            sortCategories(allItems);
            loadItemsFrom(0);
            emptyText.setVisibility(View.GONE);
            return;
        }

        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the interstitial through the shared manager, with a loading dialog while it loads; the
     * viewer opens from onAdClosed, and the other callbacks only dismiss the dialog.
     */
    private void showInterstitialAd() {
        InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onAdFailed() {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdLoading() {
                AppUtils.showLoadingDialog(GifListActivity.this, 3);
            }

            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                AppUtils.dismissLoadingDialog();
            }

            @Override
            public void onAdClosed() {
                AppUtils.dismissLoadingDialog();
                openGifViewer();
            }
        },true,false);
    }

    /**
     * Sorts by id parsed as an int in ascending order, then reverses allItems (the list callers
     * pass), giving descending order: ids 3, 10, 7 become 10, 7, 3. A non-numeric id makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void sortCategories(ArrayList arrayList) {
        Collections.sort(arrayList, new Comparator<Category>() {
            @Override
            public int compare(Category category, Category t1) {
                int parseInt = Integer.parseInt(category.getId());
                int parseInt2 = Integer.parseInt(t1.getId());
                return Integer.compare(parseInt, parseInt2);
            }
        });
        Collections.reverse(allItems);
    }

    /**
     * Copies up to 15 entries from index i. With 40 items, i=0 copies 0..14 and builds the
     * adapter, i=15 copies 15..29, i=30 is clamped to 30..39, and i=40 finds nothing left, clears
     * hasMore and shows a toast.
     */
    private void loadItemsFrom(int i) {
        if (i != 0) {
            moreLoadingBar.setVisibility(View.VISIBLE);
        }
        if (allItems.size() > i) {
            int i2 = i + 15;
            if (allItems.size() < i2) {
                i2 = allItems.size();
            }
            for (int i3 = i; i3 < i2; i3++) {
                visibleItems.add((Category) allItems.get(i3));
            }
            // The first page creates the adapter instead of notifying it, and leaves loadingMore
            // as showInitialItems set it.
            if (i == 0) {
                showFirstPage();
                return;
            }
            moreLoadingBar.setVisibility(View.GONE);
            loadingMore = false;
            notifyAdapterChanged();
            return;
        }
        moreLoadingBar.setVisibility(View.GONE);
        hasMore = false;
        notifyAdapterChanged();
        AppUtils.showCustomToast(this, getString(StringIds.noMoreGifs));
    }

    private void openGifViewer() {
        Intent intent = new Intent(getApplicationContext(), GifViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", selectedPosition);
        // Passes the revealed list and the tapped position under the keys "Data" and "position";
        // the list can be serialized because Category is Serializable.
        bundle.putSerializable("Data", visibleItems);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying request code 2024 are forwarded to the ad manager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityGifList);

        TextView title = findViewById(ViewIds.titleText);
        title.setText(StringIds.screenTitle);

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // backCallback is assigned later in onCreate, but a click can only arrive after
                // onCreate returns, so it is set by then.
                backCallback.handleOnBackPressed();
            }
        });
        retryView = (LinearLayout) findViewById(ViewIds.retryLayout);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });

        recyclerView = findViewById(ViewIds.gifRecycler);
        loadingBar = (ProgressBar) findViewById(ViewIds.progressBar);
        moreLoadingBar = (ProgressBar) findViewById(ViewIds.loadMoreProgress);
        emptyText = (TextView) findViewById(ViewIds.emptyText);

        // The scroll listener reads this manager for its end-of-list check.
        layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        int theme20Size = getResources().getDimensionPixelSize(DimenRes.itemSpacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(theme20Size));

        loadingBar.setVisibility(View.VISIBLE);
        loadCategories();

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("Gif_list_view", "Gif");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the list it was given, by reference, so appends to visibleItems appear after a notify;
     * positions past its size are not bound.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        ArrayList items;

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            final CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
            if (i < this.items.size()) {
                Category category = (Category) this.items.get(i);
                Glide.with(GifListActivity.this).asGif().load(category.getUrl())
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        @NonNull Target<GifDrawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                // Both callbacks only hide the cell's spinner and return false, so
                                // Glide still puts the result or error on the view as usual.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(@NonNull GifDrawable resource, @NonNull Object model,
                                                           Target<GifDrawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .apply(AppUtils.createProgressDialogFragment()).into(holder.imageView);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemGif, viewGroup, false);
            return new CategoryViewHolder(inflate);
        }

        private CategoryAdapter(ArrayList arrayList) {
            this.items = arrayList;
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ProgressBar progressBar;

            @Override
            public void onClick(View view) {
                // getBindingAdapterPosition gives RecyclerView.NO_POSITION (-1) if the holder is
                // no longer bound.
                selectedPosition = getBindingAdapterPosition();
                showInterstitialAd();
            }

            private CategoryViewHolder(View view) {
                super(view);
                imageView = view.findViewById(ViewIds.gifImage);
                progressBar = view.findViewById(ViewIds.progressBar);
                view.setOnClickListener(this);
            }
        }
    }
}
