/*
 * Shows one page of overlays for a category in a horizontal list and passes a tapped overlay to
 * the hosting MainActivity. newInstance stores the category id and page position as arguments, and
 * onCreateView reads them and calls loadCategory. That method uses the list cached in
 * TemplatePrefs unless a day has passed since it was stored or nothing is cached, in which case
 * fetchOverlays reads the database once. Both paths end in showOverlays, which on page 0 puts an
 * "original" entry first and installs a new OverlayAdapter. The adapter inflates a locked layout
 * for entries flagged as ads and a plain one otherwise, and the two route taps to different
 * MainActivity calls.
 */
package app.backgrounds;

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OverlayFragment extends Fragment {
    public OverlayAdapter adapter;
    private LinearLayout emptyView;
    private ArrayList overlays;
    private ProgressBar progressBarPrepare;
    private RecyclerView recyclerView;

    /**
     * Thumbnail size in pixels, applied to each holder's container and to every Picasso resize.
     */
    private int thumbWidth, thumbHeight;
    private int pagePosition;

    /**
     * Stays null without arguments, in which case nothing is loaded.
     */
    private String categoryId = null;

    /**
     * Set by loadCategory; it forms the cache keys and the database path, and is passed to the
     * activity with every selection.
     */
    private String currentCategory = "";


    /**
     * The retry view reloads the last category, which may still be served from the cache.
     */
    private void onRetryClick(View view) {
        loadCategory(currentCategory);
    }

    private void loadCategory(String category) {

        currentCategory = category;

        // For category "hearts" the date key is "Overlayheartsdate" and the list key
        // "Overlayhearts"; an elapsed day forces a fresh read.
        if (AppUtils.isOneDayPassed(requireActivity(), TemplatePrefs.getPreference(requireActivity(), "Overlay" + currentCategory + "date"))) {
            fetchOverlays();
        } else {
            // An empty cached list shows nothing and does not trigger a fetch.
            if (TemplatePrefs.getObject(getActivity(), "Overlay" + currentCategory) != null) {
                // The cached entries are copied into a new list before showOverlays may prepend to
                // it.
                overlays = new ArrayList();
                overlays.addAll((ArrayList) TemplatePrefs.getObject(getActivity(), "Overlay" + currentCategory));
                if (overlays.size() >= 1) {
                    showOverlays();
                }
            } else {
                fetchOverlays();
            }
        }
    }

    private void fetchOverlays() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            emptyView.setVisibility(View.GONE);
            // The adapter's list is emptied before the read so stale overlays are not shown while
            // loading.
            if (adapter != null) {
                adapter.clearItems();
            }
            progressBarPrepare.setVisibility(View.VISIBLE);
            // Reads the children under "Overlay/" plus the category once, ordered by key.
            MyApplication.databaseReference.child("Overlay/" + currentCategory).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    onLoadFailed();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    overlays = new ArrayList();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        BackgroundModel item = snapshot.getValue(BackgroundModel.class);
                        overlays.add(item);
                    }
                    // Only a non-empty result is cached and stamped with today's date. An empty
                    // category ends the load as a failure and is fetched again on the next load.
                    if (overlays.size() >= 1) {
                        TemplatePrefs.putPreference(OverlayFragment.this.getActivity(), "Overlay" + currentCategory + "date", AppUtils.currentDateString());
                        TemplatePrefs.putObject(OverlayFragment.this.getActivity(), "Overlay" + currentCategory, overlays);
                        showOverlays();
                    } else {
                        onLoadFailed();
                    }
                }
            });
            return;
        }
        // Without a network the retry view is shown, and tapping it runs loadCategory again.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(OverlayFragment.this::onRetryClick);
    }


    /**
     * Only stores the arguments; onCreateView reads them and starts the load.
     */
    public static OverlayFragment newInstance(String id, int position) {
        OverlayFragment fragment = new OverlayFragment();
        Bundle args = new Bundle();
        args.putString("category_id", id);
        args.putInt("pagePosition", position);
        fragment.setArguments(args);
        return fragment;
    }

    private void showOverlays() {
        progressBarPrepare.setVisibility(View.GONE);
        // The first page starts with an "original" entry that removes the overlay
        if (pagePosition == 0) {
            BackgroundModel item = new BackgroundModel();
            item.setId("0");
            item.setIsads(0L);
            item.setUrl("original");
            item.setTurl(AppUtils.assetPathPrefix + "none_icon.webp");
            // Inserted at index 0 with isads 0, so it gets the plain layout, and onOptionClick
            // recognises it by position 0 and the "original" URL.
            overlays.add(0, item);
        }

        adapter = new OverlayAdapter(this.overlays);
        this.recyclerView.setAdapter(adapter);
    }

    public void onLoadFailed() {
        // The read may be cancelled after the fragment has left its activity.
        if (getActivity() != null) {
            AppUtils.showCustomToast(getActivity(), getString(StringIds.somethingWentWrong));
        }
        // The progress bar is hidden even when the activity is gone and no toast could be shown.
        progressBarPrepare.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentOverlays, container, false);

        progressBarPrepare = view.findViewById(ViewIds.overlayProgress);
        this.recyclerView = view.findViewById(ViewIds.overlayList);
        this.emptyView = view.findViewById(ViewIds.retryLayout);


        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id", (String) null);

            pagePosition = getArguments().getInt("pagePosition");

            // Both sides come from the same dimension, so thumbnails are square.
            thumbWidth = (int) getResources().getDimension(DimenRes.dimenSixteenth);

            thumbHeight = (int) getResources().getDimension(DimenRes.dimenSixteenth);
        }
        // Fixed size and no nested scrolling, so the horizontal strip does not re-measure or take
        // part in an outer scroll.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // Loading starts only when a category id was passed.
        if (categoryId != null) {
            loadCategory(categoryId);
        }

        return view;
    }

    /**
     * Items with isads 1 use the locked layout and call applyOverlayModel with true. All others
     * use the plain layout, where the "original" entry clears the selection and other entries call
     * applyOverlayModel with false.
     */
    public class OverlayAdapter extends RecyclerView.Adapter {

        /**
         * View type 1 marks ad entries; every other entry gets type 2.
         */
        private int adViewType = 1;

        private ArrayList items;

        /**
         * getLayoutPosition is -1 when the holder is not laid out, which shows an error toast
         * instead of indexing the list.
         */
        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            int clickPosition = holder.getLayoutPosition();
            if (clickPosition != -1) {
                ((MainActivity) requireActivity()).applyOverlayModel((BackgroundModel) items.get(clickPosition), true, currentCategory, pagePosition);
            } else {
                AppUtils.showCustomToast(OverlayFragment.this.getActivity(), OverlayFragment.this.getString(StringIds.somethingWentWrong));
            }
        }

        private void onOptionClick(RecyclerView.ViewHolder holder, View view) {

            int clickPosition = holder.getLayoutPosition();

            // A missing position or an empty list only shows an error toast.
            if (clickPosition == -1 || items.size() <= 0) {
                AppUtils.showCustomToast(OverlayFragment.this.getActivity(), OverlayFragment.this.getString(StringIds.somethingWentWrong));
                return;
            }

            // Only the first entry with the "original" URL clears the selection; any other entry
            // with an empty URL does nothing.
            if (clickPosition == 0 && ((BackgroundModel) items.get(clickPosition)).getUrl().equals("original")) {
                ((MainActivity) OverlayFragment.this.getActivity()).clearOverlaySelection();
            } else if (!((BackgroundModel) items.get(clickPosition)).getUrl().equals("")) {
                ((MainActivity) requireActivity()).applyOverlayModel((BackgroundModel) items.get(clickPosition), false, currentCategory, pagePosition);
            }
        }

        /**
         * items is the same list object the fragment passed in, so clearing it also empties the
         * fragment's list.
         */
        private void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only an isads value of exactly 1 selects the locked layout.
            if (((BackgroundModel) items.get(position)).getIsads() == 1L) {
                return adViewType;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            BackgroundModel overlay = (BackgroundModel) items.get(position);

            if (holder instanceof AdViewHolder) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;

                Picasso.get().load(overlay.getTurl()).placeholder(DrawableRes.thumbnailPlaceholder).resize(thumbWidth, thumbHeight).into(adViewHolder.thumbnail);

                // When ads are disabled the locked entry shows a check mark instead of the lock,
                // though taps still go through onItemClick.
                if (MyApplication.adsDisabled) {
                    adViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                    adViewHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    adViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                    adViewHolder.lockIcon.setVisibility(View.VISIBLE);
                }

                adViewHolder.thumbnail.setOnClickListener(view -> onItemClick(holder, view));
            } else {
                ItemViewHolder blankViewHolder = (ItemViewHolder) holder;

                Picasso.get().load(overlay.getTurl()).placeholder(DrawableRes.thumbnailPlaceholder).resize(thumbWidth, thumbHeight).into(blankViewHolder.thumbnail);

                blankViewHolder.thumbnail.setOnClickListener(view -> onOptionClick(holder, view));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type chosen in getItemViewType decides which holder class is built, and
            // onBindViewHolder then tells them apart with instanceof.
            if (this.adViewType == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemOverlayLocked, parent, false);

                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemOverlay, parent, false);
                return new ItemViewHolder(view);
            }
        }

        private OverlayAdapter(ArrayList items) {
            this.items = items;
        }


        private class AdViewHolder extends RecyclerView.ViewHolder {
            private final ImageView badgeIcon;
            private final ImageView checkIcon;
            private final ImageView lockIcon;
            private final ImageView thumbnail;

            private AdViewHolder(View view) {
                super(view);
                lockIcon = view.findViewById(ViewIds.lockIcon);

                checkIcon = view.findViewById(ViewIds.checkIcon);

                RelativeLayout relativeLayout = view.findViewById(ViewIds.thumbnailContainer);

                // Each new holder sizes its container to the thumbnail dimensions and requests
                // layout so the new size takes effect.
                relativeLayout.getLayoutParams().height = thumbHeight;
                relativeLayout.getLayoutParams().width = thumbWidth;
                relativeLayout.requestLayout();
                thumbnail = view.findViewById(ViewIds.overlayThumbnail);
                badgeIcon = view.findViewById(ViewIds.overlayBadge);
            }
        }


        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView badgeIcon;
            private final ImageView thumbnail;

            private ItemViewHolder(View view) {
                super(view);
                RelativeLayout relativeLayout = itemView.findViewById(ViewIds.thumbnailContainer);
                relativeLayout.getLayoutParams().height = thumbHeight;
                relativeLayout.getLayoutParams().width = thumbWidth;
                relativeLayout.requestLayout();
                thumbnail = view.findViewById(ViewIds.overlayThumbnail);
                badgeIcon = view.findViewById(ViewIds.overlayBadge);
            }
        }
    }
}
