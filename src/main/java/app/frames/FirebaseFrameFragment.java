/*
 * Shows the frames of one category, read from the Firebase Realtime Database path
 * "VideoFrames/<category>", as a horizontal strip, with a per-category cache in TemplatePrefs that
 * is refreshed at most once a day. onCreateView restores the index and name from the arguments,
 * finds a listener, sizes the cells and calls loadCategory. loadCategory either reads the cache or
 * calls fetchFrames, which does a single database read and caches non-empty results with today's
 * date. Both paths end in showFrames, which installs a new FrameAdapter. The adapter picks an ad
 * or a plain layout from each model's isads flag, reports taps with resType 1 or 0, and logs an
 * analytics event with the category. The empty view doubles as a retry button that calls
 * loadCategory again.
 */
package app.frames;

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

import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.adapter.VideoFrameModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FirebaseFrameFragment extends Fragment {

    /**
     * The category most recently passed to loadCategory. It builds the cache keys and the database
     * path, and it is the name sent to the listener and to analytics.
     */
    private String currentCategory = "";
    /**
     * Set by newInstance or restored from the arguments; when it is null, onCreateView loads
     * nothing.
     */
    private String categoryName;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyView;
    public FrameAdapter adapter;
    private FrameSelectListener listener;
    private int categoryId;
    private int frameWidth;
    private int frameHeight;
    /**
     * The list the current adapter shows. Each cache or database read replaces it with a new
     * instance, and showFrames then builds a new adapter around it.
     */
    private ArrayList frames;

    /**
     * Retry reloads the same category, so a still-valid cache can answer without a network read.
     */
    private void onRetryClick(View view) {
        loadCategory(currentCategory);
    }

    private void loadCategory(String category) {

        // Stored first because fetchFrames and its asynchronous callback read the field, not the
        // parameter.
        currentCategory = category;

        // Use the cached list unless its saved date is stale.
        if (AppUtils.isOneDayPassed(requireActivity(), TemplatePrefs.getPreference(requireActivity(), "VideoFrames" + currentCategory + "date"))) {
            // For category "Birthday", the keys are "VideoFramesBirthdaydate" for the date and
            // "VideoFramesBirthday" for the list.
            fetchFrames();
        } else if (TemplatePrefs.getObject(getActivity(), "VideoFrames" + currentCategory) != null) {
            frames = new ArrayList();
            frames.addAll((ArrayList) TemplatePrefs.getObject(getActivity(), "VideoFrames" + currentCategory));
            // A cached list with no entries leaves the view unchanged and does not fetch; this
            // class only writes non-empty lists.
            if (frames.size() >= 1) {
                showFrames();
            }
        } else {
            // No cached list for this category, so the first load goes to the database.
            fetchFrames();
        }
    }

    private void fetchFrames() {

        // Offline: the empty view appears as a retry button and no spinner is shown.
        if (AppUtils.isNetworkConnected(getActivity())) {
            emptyView.setVisibility(View.GONE);
            // The adapter is null on the first load. Later, its list is emptied so old thumbnails
            // vanish while the new read is in flight.
            if (adapter != null)
                adapter.clearFrames();

            progressBar.setVisibility(View.VISIBLE);

            // A one-time read, not a live listener, so later database changes are not seen until
            // the next fetch. orderByKey makes the children, and so the strip, follow key order.
            MyApplication.databaseReference.child("VideoFrames/" + currentCategory).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read shows the toast and hides the spinner; the empty view stays
                    // hidden, so no retry button is offered.
                    showError();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    frames = new ArrayList<>();

                    for (DataSnapshot object : dataSnapshot.getChildren()) {
                        VideoFrameModel model = object.getValue(VideoFrameModel.class);
                        frames.add(model);
                    }

                    // Cache and date are written only for a non-empty result, so an empty or
                    // failed read leaves the old cache in place. An empty read hides the spinner
                    // and shows the empty view as a retry button.
                    if (frames.size() >= 1) {
                        // The date is written together with the list, so the one-day check in
                        // loadCategory counts from the last successful non-empty read.
                        TemplatePrefs.putPreference(getActivity(), "VideoFrames" + currentCategory + "date", AppUtils.currentDateString());
                        TemplatePrefs.putObject(getActivity(), "VideoFrames" + currentCategory, frames);
                        showFrames();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setOnClickListener(view -> onRetryClick(view));
                    }
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(view -> onRetryClick(view));
        }
    }

    /**
     * str is both the displayed category name and the database path segment. The index and the
     * name are also kept in the arguments so they survive recreation.
     */
    public static FirebaseFrameFragment newInstance(String str, FrameSelectListener frameSelectListener, int intValue) {
        FirebaseFrameFragment firebaseFrameFragment = new FirebaseFrameFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", intValue);
        args.putString("categoryName", str);
        firebaseFrameFragment.setArguments(args);
        // The fields are filled directly as well as through the bundle. The listener cannot go
        // into the bundle and is looked up again in onCreateView after recreation.
        firebaseFrameFragment.setCategoryId(intValue);
        firebaseFrameFragment.setListener(frameSelectListener);
        firebaseFrameFragment.setCategoryName(str);
        return firebaseFrameFragment;
    }

    /**
     * A new adapter is created on every call over the current frames list, replacing any earlier
     * one.
     */
    private void showFrames() {
        progressBar.setVisibility(View.GONE);
        adapter = new FrameAdapter(frames);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Used only for a cancelled database read; it leaves the current adapter and empty view as
     * they are.
     */
    public void showError() {
        AppUtils.showCustomToast(getActivity(), getString(StringIds.errorMessage));
        progressBar.setVisibility(View.GONE);
    }

    public void setCategoryName(String s) {
        categoryName = s;
    }

    public void setCategoryId(int id) {
        this.categoryId = id;
    }

    public void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments override fields set by newInstance; a missing key keeps the field value.
        if (getArguments() != null) categoryId = getArguments().getInt("categoryId", categoryId);
        if (getArguments() != null) categoryName = getArguments().getString("categoryName", categoryName);
        // Only without an injected listener: the parent fragment is tried first, then the
        // activity. Without either, taps show the error toast.
        if (listener == null && getParentFragment() instanceof FrameSelectListener)
            listener = (FrameSelectListener) getParentFragment();
        else if (listener == null && getActivity() instanceof FrameSelectListener)
            listener = (FrameSelectListener) getActivity();
        View root = inflater.inflate(LayoutIds.frameList, container, false);
        progressBar = (ProgressBar) root.findViewById(ViewIds.viewId2131362766);
        recyclerView = (RecyclerView) root.findViewById(ViewIds.viewId2131362910);
        emptyView = (LinearLayout) root.findViewById(ViewIds.viewId2131362705);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // getDimension returns float pixels and the cast truncates them; width and height share
        // one resource, so cells are square.
        frameWidth = (int) getResources().getDimension(DimenRes.dimenEighth);
        frameHeight = (int) getResources().getDimension(DimenRes.dimenEighth);

        // Loading starts here, after all views and sizes are ready, because loadCategory may call
        // showFrames at once from the cache.
        if (categoryName != null) {
            loadCategory(categoryName);
        }
        return root;
    }


    public class FrameAdapter extends RecyclerView.Adapter {

        private ArrayList frames;
        /**
         * View type 1 marks ad items; every other item uses type 2.
         */
        private int adType = 1;

        private void clearFrames() {
            frames.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // isads == 1 gives the ad type; any other value, for example 0, gives 2, the plain
            // frame layout.
            if (((VideoFrameModel) frames.get(position)).getIsads() == 1) {
                return adType;
            }
            return 2;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoFrameModel model = (VideoFrameModel) frames.get(position);

            if (holder instanceof AdViewHolder) {
                AdViewHolder viewHolder = (AdViewHolder) holder;

                Picasso
                        .get()
                        .load(model.getTurl())
                        .placeholder(DrawableRes.defaultFrame)
                        .resize(frameWidth, frameHeight)
                        .into(viewHolder.thumbnail);

                // With ads disabled, the free badge replaces the pro badge on ad items.
                if (MyApplication.adsDisabled) {
                    viewHolder.proBadge.setVisibility(View.INVISIBLE);
                    viewHolder.freeBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.freeBadge.setVisibility(View.INVISIBLE);
                    viewHolder.proBadge.setVisibility(View.VISIBLE);
                }
                // Ad items accept taps whatever their URL, unlike plain items.
                viewHolder.thumbnail.setOnClickListener(view -> onAdClick(holder, view));
            } else {
                FrameViewHolder viewHolder = (FrameViewHolder) holder;

                Picasso
                        .get()
                        .load(model.getTurl())
                        .placeholder(DrawableRes.defaultFrame)
                        .resize(frameWidth, frameHeight)
                        .into(viewHolder.thumbnail);

                viewHolder.thumbnail.setOnClickListener(view -> onFrameClick(holder, view));
            }
        }

        private void onAdClick(RecyclerView.ViewHolder holder, View view) {
            // The layout position is read at click time, so recycled holders report their current
            // row; NO_POSITION means the row is being removed.
            int adapterPosition = holder.getLayoutPosition();
            if (adapterPosition == RecyclerView.NO_POSITION || listener == null) {
                AppUtils.showCustomToast(getActivity(), getString(StringIds.errorMessage));
            } else {
                // resType 1 marks an ad item. currentCategory is the name that loadCategory last
                // received.
                listener.onFrameClicked((VideoFrameModel) frames.get(adapterPosition), 1, currentCategory, categoryId);
                final Bundle params = new Bundle();
                params.putString("category_name", currentCategory);
                // The event is logged only when the analytics instance exists, so a missing
                // instance skips logging without failing the tap.
                if (MyApplication.firebaseAnalytics != null) {
                    MyApplication.firebaseAnalytics.logEvent("Video_Frame_Category", params);
                }
            }
        }

        private void onFrameClick(RecyclerView.ViewHolder holder, View view) {
            int adapterPosition = holder.getLayoutPosition();
            // An unknown position, an empty list or a missing listener shows the error toast.
            if (adapterPosition == RecyclerView.NO_POSITION || frames.size() <= 0 || listener == null)
                AppUtils.showCustomToast(getActivity(), getString(StringIds.errorMessage));
            else if (!((VideoFrameModel) frames.get(adapterPosition)).getUrl().equals("")) {
                // Reached only for a non-empty URL, so plain items with an empty URL ignore taps
                // silently; resType 0 marks a plain frame.
                listener.onFrameClicked((VideoFrameModel) frames.get(adapterPosition), 0, currentCategory, categoryId);
                final Bundle params = new Bundle();
                params.putString("category_name", currentCategory);
                if (MyApplication.firebaseAnalytics != null) {
                    MyApplication.firebaseAnalytics.logEvent("Video_Frame_Category", params);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type from getItemViewType picks the layout: type 1 gets the ad layout with
            // badges, others the plain frame layout.
            if (adType == viewType) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.frameItemAd, parent, false);
                return new AdViewHolder(inflate);
            }
            View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.frameItem, parent, false);
            return new FrameViewHolder(inflate);
        }

        /**
         * The adapter keeps the fragment's list instance, so clearFrames also empties the
         * fragment's frames until the next read replaces it.
         */
        private FrameAdapter(ArrayList frames) {
            this.frames = frames;
        }

        private class AdViewHolder extends RecyclerView.ViewHolder {
            private final ImageView proBadge;
            private final ImageView freeBadge;
            private final ImageView thumbnail;
            private final ImageView overlay;

            private AdViewHolder(View view) {
                super(view);
                proBadge = (ImageView) view.findViewById(ViewIds.viewId2131362454);
                freeBadge = (ImageView) view.findViewById(ViewIds.viewId2131362444);

                // The cell root is forced to the frame size so it matches the size Picasso scales
                // thumbnails to.
                RelativeLayout item = (RelativeLayout) view.findViewById(ViewIds.viewId2131362872);
                item.getLayoutParams().height = frameHeight;
                item.getLayoutParams().width = frameWidth;
                item.requestLayout();

                this.thumbnail = (ImageView) view.findViewById(ViewIds.viewId2131362431);
                this.overlay = (ImageView) view.findViewById(ViewIds.viewId2131362468);
            }
        }

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            private final ImageView overlay;

            private FrameViewHolder(View view) {
                super(view);

                // Same sizing as for ad cells, so both item types line up in the strip.
                RelativeLayout item = (RelativeLayout) itemView.findViewById(ViewIds.viewId2131362872);
                item.getLayoutParams().height = frameHeight;
                item.getLayoutParams().width = frameWidth;
                item.requestLayout();

                this.thumbnail = (ImageView) view.findViewById(ViewIds.viewId2131362431);
                this.overlay = (ImageView) view.findViewById(ViewIds.viewId2131362468);
            }
        }
    }
}
