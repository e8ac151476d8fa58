/*
 * Shows a two-column grid of frame thumbnails for one template category. The frames come either
 * from the Firebase node named after the category or from a per-category list cached in
 * TemplatePrefs. loadFrames fetches when a day has passed since the saved "FRAMEDATE" or no cached
 * list exists, and otherwise shows the cache. A successful non-empty fetch stores the list and
 * today's date, then showFrames reverses it and posts the adapter setup. Tapping a thumbnail hands
 * its URL to the hosting FrameMainActivity. A failed read or no network shows a retry container
 * whose button runs loadFrames again.
 */
package app.frames;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ButtonListBinding;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.FrameMainActivity;
import com.ixberix.birthday.videomaker.phototemplate.BirthTemplateCategory;
import com.ixberix.birthday.videomaker.phototemplate.TemplatePrefs;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.FrameModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class FrameListFragment extends Fragment {
    private ButtonListBinding binding;
    /**
     * Set only by newInstance and kept only in this field, so a fragment made any other way has no
     * category and loads nothing.
     */
    private BirthTemplateCategory category;
    private boolean firstLoad = true;
    /**
     * Raw list of FrameModel objects, shared by the fetch, cache, adapter and click paths; each
     * fetch replaces it with a new list.
     */
    private ArrayList frames;
    /**
     * Position of the most recently tapped thumbnail.
     */
    int selectedIndex = 0;
    /**
     * Hides the error container before retrying, and retries only while a category is set and the
     * fragment is attached.
     */
    private void onRetryClick(View view) {
        binding.container.setVisibility(View.GONE);
        if (category != null) {
            if (isAdded()) {
                loadFrames();
            }
        }
    }

    private void showFrames() {
        // Reverses in place, so the key-ordered fetch is shown last key first, e.g. keys a, b, c
        // appear as c, b, a.
        reverseList(frames);
        binding.progress.setVisibility(View.GONE);
        // Runs on the list's message queue, so attachment and the list are checked again inside,
        // since the fragment may have detached in the meantime.
        binding.list.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null && frames != null && frames.size() > 0) {
                    FrameAdapter frameAdapter = new FrameAdapter(frames);
                    binding.list.setAdapter(frameAdapter);
                    binding.container.setVisibility(View.GONE);
                } else if (getActivity() != null) {
                    AppUtils.showCustomToast(getActivity(), getString(StringIds.framesUnavailable));
                }
            }
        });




    }

    private void loadFrames() {
        // Cache date key is the category name plus "FRAMEDATE", e.g. category "Cake" uses
        // "CakeFRAMEDATE".
        String frameDateCat = category.getCat_name() + "FRAMEDATE";

        boolean result = AppUtils.isOneDayPassed(getActivity(), TemplatePrefs.getPreference(getActivity(), frameDateCat));
        if (result) {
            fetchFramesFromDatabase();
        } else {
            // Even within a day, a missing cached list forces a network fetch.
            if (TemplatePrefs.getObject(getActivity(), category.getCat_name()) == null) {
                fetchFramesFromDatabase();
            } else {
                loadCachedFrames();
            }
        }
    }

    /**
     * Stores the category in a field only; nothing goes into fragment arguments.
     */
    public static FrameListFragment newInstance(BirthTemplateCategory category, int fragNo) {
        FrameListFragment frameListFragment = new FrameListFragment();
        frameListFragment.setCategory(category);
        return frameListFragment;
    }

    private void setCategory(BirthTemplateCategory category) {
        this.category = category;
    }

    private void loadCachedFrames() {
        frames = (ArrayList) TemplatePrefs.getObject(getActivity(), category.getCat_name());
        // A null or empty cache shows nothing and leaves the current views unchanged.
        if (frames != null && frames.size() >= 1) {
            showFrames();
        }
    }

    private void reverseList(ArrayList list) {
        Collections.reverse(list);
    }

    public void fetchFramesFromDatabase() {
        // Without a network connection it shows the retry container at once and makes no request.
        if (AppUtils.isNetworkConnected(requireActivity())) {
            binding.progress.setVisibility(View.VISIBLE);
            // One-shot read of the category's child ordered by key; the listener is not kept after
            // the first result.
            MyApplication.framesReference.child(category.getCat_name()).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    frames = new ArrayList();
                    for (final DataSnapshot frameSnapshot : dataSnapshot.getChildren()) {
                        FrameModel model = new FrameModel();
                        if (firstLoad) {
                            firstLoad = false;
                        }
                        // Each child's key becomes the frame name and the string form of its value
                        // the image URL.
                        model.setCname(frameSnapshot.getKey());
                        model.setUrl(Objects.requireNonNull(frameSnapshot.getValue()).toString());
                        frames.add(model);
                    }
                    // An empty result is not cached; showFrames reports the frames as
                    // unavailable.
                    if (frames.size() >= 1) {
                        // Cache and date are written only for a non-empty result, so an empty
                        // answer is fetched again on the next load.
                        TemplatePrefs.putObject(getActivity(), category.getCat_name(), frames);
                        TemplatePrefs.putPreference(getActivity(), category.getCat_name() + "FRAMEDATE", AppUtils.currentDateString());
                        showFrames();
                    } else {
                        showFrames();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled or denied read shows the same retry container as having no
                    // network.
                    showError();
                }
            });

        } else {
            showError();
        }
    }

    /**
     * Stops the spinner and shows the container that holds the retry button.
     */
    public void showError() {
        binding.progress.setVisibility(View.GONE);
        binding.container.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ButtonListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup any handles to view objects here
        super.onViewCreated(view, savedInstanceState);

        // Two columns, scrolling vertically.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        binding.list.setLayoutManager(linearLayoutManager);
        if (category != null) {
            if (isAdded()) {
                loadFrames();
            }
        }
        binding.button.setOnClickListener(this::onRetryClick
        );
    }

    /**
     * Keeps the list reference it was given, so a later fetch that replaces the fragment's field
     * does not change an adapter already set.
     */
    private class FrameAdapter extends RecyclerView.Adapter {
        private ArrayList frames;

        private class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private ProgressBar progressBar;

            private FrameViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(ViewIds.frameThumbnail);
                progressBar = (ProgressBar) view.findViewById(ViewIds.frameProgress);

                view.setOnClickListener(this::onItemClick
                );
            }

            private void onItemClick(View view) {
                int position = getBindingAdapterPosition();
                // A tap during a layout change has no adapter position and is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedIndex = position;
                if (getActivity() != null) {
                    // The host activity must be a FrameMainActivity, otherwise this cast throws
                    // ClassCastException.
                    FrameMainActivity frameMainActivity = (FrameMainActivity) getActivity();
                    // Reads the fragment's current list rather than the adapter's; they are the
                    // same object until another load replaces the field.
                    frameMainActivity.selectFrame(((FrameModel) FrameListFragment.this.frames.get(selectedIndex)).getUrl());
                }
            }
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final FrameViewHolder holder = (FrameViewHolder) viewHolder;
            FrameModel model = (FrameModel) frames.get(i);
            // Glide is bound to this fragment's lifecycle, so loads stop with it.
            Glide
                    .with(FrameListFragment.this)
                    .load(model.getUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false from either callback lets Glide go on to set the
                            // image or error drawable on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without attaching, as RecyclerView adds the item view itself.
            View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.frameItem, viewGroup, false);
            return new FrameViewHolder(inflatedView);
        }

        private FrameAdapter(ArrayList frames) {
            this.frames = frames;
        }
    }
}
