/*
 * Shows a four-column grid of sticker images for one category, whose key arrives as the
 * "page_number" argument. onCreateView sizes the cells and calls loadStickers, which uses the list
 * cached in TemplatePrefs unless it is absent or a day old. Otherwise fetchStickers reads the
 * category once from the Firebase path "Sticker/<key>", caches it with a date and binds it through
 * bindAdapter. Tapping a cell passes that sticker's image value to
 * MainActivity.loadBackgroundImage, and an offline or cancelled fetch shows a retry layout that
 * runs loadStickers again.
 */
package app.backgrounds;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.CategoryModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.BitmapResizer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickerFragment extends Fragment {
    /**
     * Holds CategoryModel items whose id is the database key and whose image is the stored value;
     * bindAdapter hands this same list object to the adapter.
     */
    private ArrayList stickers;
    /**
     * Edge in pixels of each square cell, set in onCreateView. For example, a 1080 px wide device
     * and a 16 px spacing dimension give 1080 / 4 - 16 = 254. It stays 0 when the fragment has no
     * arguments.
     */
    private int itemSize;
    /**
     * Category key read from the arguments; while it is null nothing is loaded.
     */
    private String pageNumber = null;
    private RecyclerView stickerList;
    private ProgressBar progressBar;
    private LinearLayout retryLayout;

    /**
     * Retry handler. The clicked view is not used, and loading goes back through loadStickers, so
     * a still-fresh cache can be shown instead of going to the network.
     */
    private void reloadStickers(String str, View view) {
        loadStickers(str);
    }

    /**
     * Reaches the network only when AppUtils reports a connection; offline it just shows the retry
     * layout and leaves the progress bar as it was.
     */
    private void fetchStickers(String str) {
        if (AppUtils.isNetworkConnected(getContext())) {
            this.retryLayout.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            // orderByKey with a single-value listener delivers the whole category once, with
            // children in key order, so the list keeps that order.
            MyApplication.databaseReference.child("Sticker/" + str).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressBar.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    // Tapping the retry layout after a cancelled read runs the load again for the
                    // same key.
                    retryLayout.setOnClickListener(view -> reloadStickers(str, view));
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Starts from an empty list either way: a null or empty list is replaced by a
                    // new one, and a filled one is cleared in place.
                    if (stickers == null || stickers.size() <= 0) {
                        stickers = new ArrayList();
                    } else {
                        stickers.clear();
                    }
                    for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
                        CategoryModel categoryModel = new CategoryModel();
                        categoryModel.setId(dataSnapshot2.getKey());
                        // Each child's value becomes the image string through toString, so
                        // non-string values are stored in their string form.
                        categoryModel.setImage(dataSnapshot2.getValue().toString());
                        stickers.add(categoryModel);
                    }
                    progressBar.setVisibility(View.GONE);
                    // An empty category, or a fragment already detached from its activity, stops
                    // here. Nothing is cached and no adapter is set; only the progress bar has
                    // been hidden.
                    if (stickers == null || stickers.size() <= 0 || getActivity() == null) {
                        return;
                    }
                    // Cache the list together with the time it was fetched
                    TemplatePrefs.putPreference(getActivity(), "Sticker" + str + "date", AppUtils.currentDateString());
                    // The date is written before the list, and loadStickers reads that date to
                    // decide whether this cached list may be reused.
                    TemplatePrefs.putObject(getActivity(), "Sticker" + str, stickers);
                    bindAdapter();
                }
            });
        } else {
            this.retryLayout.setVisibility(View.VISIBLE);
            this.retryLayout.setOnClickListener(view -> reloadStickers(str, view));
        }
    }

    private void loadStickers(String str) {
        // Checked first, so once a day has passed since the stored date the network is used even
        // when a cached list exists.
        if (AppUtils.isOneDayPassed(requireActivity(), TemplatePrefs.getPreference(requireActivity(), "Sticker" + str + "date"))) {
            fetchStickers(str);
        } else if (TemplatePrefs.getObject(getActivity(), "Sticker" + str) != null) {
            // Copies the cached entries into a fresh list. A cached list with no entries leaves
            // the grid without an adapter and is not refetched until the day passes.
            this.stickers = new ArrayList();
            this.stickers.addAll((ArrayList) TemplatePrefs.getObject(getActivity(), "Sticker" + str));
            if (this.stickers.size() >= 1) {
                bindAdapter();
            }
        } else {
            fetchStickers(str);
        }
    }

    /**
     * Packs the category key and device width into the arguments that onCreateView reads back.
     */
    public static StickerFragment newInstance(String pageNumber, int deviceWidth) {
        StickerFragment stickerFragment = new StickerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("page_number", pageNumber);
        arguments.putInt("deviceWidth", deviceWidth);
        stickerFragment.setArguments(arguments);
        return stickerFragment;
    }

    /**
     * Builds a new adapter on every call instead of updating an existing one.
     */
    private void bindAdapter() {
        StickerAdapter stickerAdapter = new StickerAdapter(this.stickers, getActivity());
        this.stickerList.setAdapter(stickerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutIds.stickerFragment, viewGroup, false);
        this.progressBar = inflate.findViewById(ViewIds.viewId2131362763);
        this.retryLayout = inflate.findViewById(ViewIds.viewId2131362705);
        this.stickerList = inflate.findViewById(ViewIds.viewId2131362902);
        if (getArguments() != null) {
            this.pageNumber = getArguments().getString("page_number");
            // Four cells per row minus the spacing dimension gives the square size that the view
            // holders apply.
            this.itemSize = (getArguments().getInt("deviceWidth") / 4) - (int) getResources().getDimension(DimenRes.stickerSpacing);
        }
        // Four columns, vertical. This must match the divisor used for itemSize.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        this.stickerList.setHasFixedSize(true);
        this.stickerList.setNestedScrollingEnabled(false);
        this.stickerList.setLayoutManager(gridLayoutManager);
        if (this.pageNumber != null) {
            loadStickers(this.pageNumber);
        }
        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds CategoryModel entries to square thumbnails, using the list object it was constructed
     * with.
     */
    public class StickerAdapter extends RecyclerView.Adapter {
        private ArrayList stickers;
        private Activity activity;

        public StickerAdapter(ArrayList<CategoryModel> arrayList, Activity activity) {
            this.stickers = arrayList;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return this.stickers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
            CategoryModel categoryModel = (CategoryModel) this.stickers.get(position);
            // Picasso shows the placeholder until the image arrives, and the image goes through
            // BitmapResizer.resizeToWidth with the fragment's itemSize.
            Picasso.get().load(categoryModel.getImage()).placeholder(DrawableRes.placeholderImage).transform(BitmapResizer.resizeToWidth(StickerFragment.this.itemSize)).into(stickerViewHolder.thumbnail);
            stickerViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) StickerAdapter.this.activity).loadBackgroundImage(((CategoryModel) StickerAdapter.this.stickers.get(stickerViewHolder.getLayoutPosition())).getImage());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.stickerItem, viewGroup, false));
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            private StickerViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(ViewIds.viewId2131362437);
                // Forces every thumbnail to an itemSize square before any image loads;
                // requestLayout applies the changed parameters.
                this.thumbnail.getLayoutParams().height = StickerFragment.this.itemSize;
                this.thumbnail.getLayoutParams().width = StickerFragment.this.itemSize;
                this.thumbnail.requestLayout();
            }
        }
    }
}
