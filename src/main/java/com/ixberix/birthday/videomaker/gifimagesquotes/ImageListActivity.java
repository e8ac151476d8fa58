/*
 * Shows a two-column grid of images read once from Firebase Realtime Database or from a copy
 * cached in TemplatePrefs, fifteen at a time, with more appended as the user scrolls. loadData
 * picks between fetching and the cache from a saved date and the network state. fetchFromFirebase
 * turns each child into a Category, builds the grid on the first result and caches the list with
 * the current date. showCachedItems sorts allItems by numeric id, highest first, and appendPage
 * copies slices of allItems into displayedItems, the list the adapter shows. A tap asks
 * InterstitialAdManager for an ad and opens ImageViewActivity with the displayed list once the ad
 * closes.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.frames.EdgeToEdgeActivity;
import ads.InterstitialAdManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageListActivity extends EdgeToEdgeActivity {
    private RecyclerView imageRecyclerView;
    /**
     * allItems holds every item in display order and displayedItems the prefix already shown,
     * which the adapter references; showCachedItems copies allItems into cachedItems.
     */
    private ArrayList allItems, cachedItems, displayedItems;
    private OnBackPressedCallback backCallback;
    private String category;
    /**
     * Adapter position of the last tapped item, kept until openImageViewer runs after the ad
     * closes.
     */
    private int selectedPosition = 0;
    private TextView emptyText;
    private ProgressBar loadingBar, moreLoadingBar;
    private LinearLayout retryLayout;
    private GridLayoutManager layoutManager;

    public int currentPage = 1;
    /**
     * Set when a page load is queued and cleared when appendPage adds items, so only one delayed
     * load is pending at a time.
     */
    private boolean isLoading = false;
    /**
     * Turned false once appendPage finds nothing past its start index; from then on the scroll
     * listener stops asking for pages.
     */
    private boolean hasMore = true;
    private int pageCount = 1;
    private ImageAdapter adapter;

    /**
     * Check if network is available and show the retry layout if not
     */
    private boolean updateNetworkView(View noInternetLayout, View loadingBar) {
        // Offline, it hides the loading bar, shows the retry layout and returns false. Online, it
        // only hides the retry layout and leaves the loading bar as it was.
        if (!AppUtils.isNetworkConnected(this)) {
            loadingBar.setVisibility(View.INVISIBLE);
            noInternetLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            noInternetLayout.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Handle scroll listener for infinite scrolling
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Checked after reading the counts, so scrolling while a page is pending, or after the
            // list ran out, queues nothing.
            if (isLoading || !hasMore) {
                return;
            }
            // Fires when the last item is on screen, e.g. first visible 10 plus 10 visible
            // children reaches 20 items, and more than nine items are bound. With pageCount at 1,
            // pageCount - 2 is -1, so that test holds for any count.
            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0
                    && totalItemCount >= pageCount - 2 && totalItemCount > 9) {
                isLoading = true;
                // Waits 100 ms on the current thread's looper, then loads from the adapter's item
                // count as the next start index.
                new Handler().postDelayed(this::loadNextPage, 100);
            }
        }

        private void loadNextPage() {
            loadMore(adapter.getItemCount());
        }
    };

    /**
     * Load more items
     */
    private void loadMore(int pos) {
        appendPage(pos);
    }

    /**
     * Load initial data
     */
    private void loadData() {
        // New lists each time, so a tap on the retry layout starts from empty lists.
        allItems = new ArrayList();
        cachedItems = new ArrayList();
        displayedItems = new ArrayList();
        loadingBar.setVisibility(View.VISIBLE);

        // A stale date fetches at once when online. Otherwise a missing cache checks the network
        // first, and an existing cache is shown only if the grid has not been built yet.
        if (AppUtils.isOneDayPassed(this, TemplatePrefs.getPreference(this, AppUtils.birthdayImagesDateKey)) && AppUtils.isNetworkConnected(this)) {
            // Example: with a stale date but no network, the else branch below still shows the
            // cache when one exists.
            fetchFromFirebase();
        } else {
            if (TemplatePrefs.getObject(this, AppUtils.birthdayImagesKey) == null) {
                if (updateNetworkView(retryLayout, loadingBar)) {
                    fetchFromFirebase();
                }
            } else {
                if (adapter == null) {
                    allItems = new ArrayList();
                    // The cached object must be the ArrayList of Category that fetchFromFirebase
                    // stored under the same key.
                    allItems = (ArrayList) TemplatePrefs.getObject(this, AppUtils.birthdayImagesKey);
                    showCachedItems();
                } else {
                    // The grid already exists, so only the loading bar is hidden and the shown
                    // items stay.
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Fetch data from Firebase
     */
    private void fetchFromFirebase() {
        // Reads the node a single time; the listener is not kept for later changes.
        MyApplication.databaseReference.child(AppUtils.birthdayImagesKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A retry after onCancelled may end here; the retry layout goes away.
                retryLayout.setVisibility(View.GONE);
                allItems = new ArrayList();
                cachedItems = new ArrayList();
                displayedItems = new ArrayList();

                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Category category = new Category();
                    // Each child's value becomes the image URL and its key both the name and the
                    // id. The key must parse as an int, or sortItemsById throws.
                    category.setUrl(data.getValue().toString());
                    category.setCname(data.getKey());
                    category.setId(data.getKey());
                    allItems.add(category);
                }

                // Empty results show the empty text and are not cached; the saved date stays
                // unchanged.
                if (allItems.size() >= 1) {
                    // Only the first result builds the grid; when an adapter already exists, the
                    // fresh list is cached but not shown.
                    if (ImageListActivity.this != null && adapter == null) {
                        showCachedItems();
                    }
                    if (ImageListActivity.this != null) {
                        // Saves the list and today's date, which loadData later checks with
                        // isOneDayPassed to decide whether to fetch again.
                        TemplatePrefs.putObject(ImageListActivity.this, AppUtils.birthdayImagesKey, allItems);
                        TemplatePrefs.putPreference(ImageListActivity.this, AppUtils.birthdayImagesDateKey, AppUtils.currentDateString());
                    }
                } else if (adapter == null) {
                    // showCachedItems then shows the empty text, because allItems is empty here.
                    loadingBar.setVisibility(View.GONE);
                    showCachedItems();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // With no grid yet, a failed read shows the retry layout, whose tap reruns
                // loadData; an existing grid is left as it is.
                loadingBar.setVisibility(View.INVISIBLE);
                if (adapter == null) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Setup adapter for RecyclerView
     */
    private void setupAdapter() {
        // Used only for the first page. The adapter keeps a reference to displayedItems, so later
        // pages just add to it and notify.
        loadingBar.setVisibility(View.GONE);
        adapter = new ImageAdapter(this, displayedItems);
        imageRecyclerView.setAdapter(adapter);
    }

    /**
     * Notify adapter that data has changed
     */
    private void notifyAdapterChanged() {
        // The refresh is posted to run later on the UI thread and is skipped while no adapter
        // exists.
        imageRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Show the loaded items, or the empty text if there are none
     */
    private void showCachedItems() {
        if (allItems.size() > 0) {
            cachedItems.addAll(allItems);
            isLoading = false;
            // Sorted before the first page is cut, so pages follow numeric id from highest: ids 3,
            // 10 and 7 show as 10, 7, 3, where text order would have put 7 first.
            sortItemsById(allItems);
            appendPage(0);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show interstitial ad then open viewer
     */
    private void showInterstitialThenOpen() {
        // openImageViewer is called only from onAdClosed, so the viewer opens after the ad is
        // dismissed; the other callbacks only show or dismiss the loading dialog.
        InterstitialAdManager.getInstance().show(
                ImageListActivity.this,
                new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdLoading() {
                        AppUtils.showLoadingDialog(ImageListActivity.this, 3);
                    }

                    @Override
                    public void onAdReady(InterstitialAd interstitialAd) {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdFailed() {
                        AppUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onAdClosed() {
                        AppUtils.dismissLoadingDialog();
                        openImageViewer();
                    }
                },
                true,
                false
        );
    }

    /**
     * Sort items by ID, then reverse the order
     */
    private void sortItemsById(ArrayList data) {
        // Ids are compared as parsed ints; an id that is not a number throws
        // NumberFormatException.
        Collections.sort(data, new Comparator<Category>() {
            @Override
            public int compare(Category cat1, Category cat2) {
                return compareById(cat1, cat2);
            }

            public int compareById(Category firstData, Category secondData) {
                return Integer.compare(Integer.parseInt(firstData.getId()), Integer.parseInt(secondData.getId()));
            }
        });
        // Reverses allItems rather than the argument, so the descending order follows only when
        // data is allItems, as in showCachedItems.
        Collections.reverse(allItems);
    }

    /**
     * Append page of items
     */
    private void appendPage(int startPos) {
        // The lower progress bar is for later pages; the first page relies on the main loading
        // bar.
        if (startPos != 0) {
            moreLoadingBar.setVisibility(View.VISIBLE);
        }
        if (allItems.size() > startPos) {
            // A page holds up to 15 items: with 37 items, start 30 gives end 45, clamped to 37, so
            // 7 are added.
            int endPos = startPos + 15;
            if (allItems.size() < endPos) {
                endPos = allItems.size();
            }
            for (int i = startPos; i < endPos; i++) {
                displayedItems.add((Category) allItems.get(i));
            }
            // The first page creates the adapter. Later pages hide the lower bar, clear isLoading
            // and refresh the existing adapter.
            if (startPos == 0) {
                setupAdapter();
            } else {
                moreLoadingBar.setVisibility(View.GONE);
                isLoading = false;
                notifyAdapterChanged();
            }
        } else {
            // Reached when the start index is at or past the list size, e.g. start 37 of 37.
            // hasMore turns false so scrolling stops asking, and a no_more_data toast is shown.
            moreLoadingBar.setVisibility(View.GONE);
            hasMore = false;
            notifyAdapterChanged();
            AppUtils.showCustomToast(this, getString(StringIds.no_more_data));
        }
    }

    /**
     * Open image viewer
     */
    private void openImageViewer() {
        // Sends displayedItems rather than allItems, so the viewer pages only through items
        // already loaded, starting at the tapped index, with the category extra as its title.
        Intent intent = new Intent(getApplicationContext(), ImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", selectedPosition);
        bundle.putString("title", category);
        bundle.putSerializable("Data", displayedItems);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to InterstitialAdManager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_image_list);
        // Read from the launching intent and used only as the viewer's "title" extra.
        category = getIntent().getStringExtra("category");
        ((TextView) findViewById(ViewIds.title_text)).setText(StringIds.images_title);

        findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backCallback.handleOnBackPressed();
            }
        });

        emptyText = (TextView) findViewById(ViewIds.empty_text);
        imageRecyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
        loadingBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        moreLoadingBar = (ProgressBar) findViewById(ViewIds.more_progress_bar);
        // Two columns; the scroll listener reads this manager's counts to decide when to load the
        // next page.
        layoutManager = new GridLayoutManager(this, 2);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.addOnScrollListener(scrollListener);
        int spacing = getResources().getDimensionPixelSize(DimenRes.grid_spacing);
        imageRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        retryLayout = (LinearLayout) findViewById(ViewIds.no_internet_layout);
        // A tap repeats the whole loadData decision: date check, cache check and network check.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        loadData();

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Enabled from creation, so every back press, including the toolbar back button,
                // just finishes the screen.
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("Images_list_view", "Images");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ImageAdapter extends RecyclerView.Adapter {
        ArrayList items;

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ProgressBar progressBar;

            private ImageViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(ViewIds.item_image);
                this.progressBar = (ProgressBar) view.findViewById(ViewIds.progress_bar);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The bound position is an index into displayedItems, and it stays in
                // selectedPosition until the ad closes.
                selectedPosition = getBindingAdapterPosition();
                showInterstitialThenOpen();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.image_list_item, viewGroup, false));
        }

        private ImageAdapter(Context context, ArrayList arrayList) {
            this.items = arrayList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ImageViewHolder imageAdapter = (ImageViewHolder) viewHolder;
            // Positions outside the list are not bound, and the holder keeps whatever it showed
            // before.
            if (i < this.items.size()) {
                Category category = (Category) this.items.get(i);
                Glide.with(ImageListActivity.this).load(category.getUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                        // Both outcomes hide the item's spinner; returning false still lets Glide
                        // put the image or its error placeholder into the view.
                        imageAdapter.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                        imageAdapter.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).apply(AppUtils.createProgressDialogFragment()).into(imageAdapter.imageView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
