/*
 * Shows the image files bundled in the app's "frames" asset folder as a horizontal strip of
 * thumbnails and reports taps to a FrameSelectListener. newInstance stores the index and listener.
 * onCreateView restores the index from the arguments, finds a listener in the parent fragment or
 * the activity if none was set, sizes the cells from a dimension resource, and then calls
 * loadFrames. loadFrames lists and sorts the asset names and installs an AssetFrameAdapter over
 * that list. The adapter loads each thumbnail with Picasso from the asset path and sends taps
 * through onItemClick, which reads the fragment's listener, index and frame size.
 */
package app.frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the images bundled under the "frames" asset folder in a horizontal strip. After sorting,
 * the entry at index 0 clears the frame instead of acting as one.
 */
public class AssetFrameFragment extends Fragment {
    /**
     * Stays the empty string in this class; it is passed as the category name with every asset
     * selection.
     */
    private String categoryName = "";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FrameSelectListener listener;
    /**
     * Index handed back to the listener on selection; it is set by newInstance and restored from
     * the "categoryId" argument.
     */
    private int categoryId;

    public AssetFrameAdapter adapter;

    /**
     * Sorted asset file names, without folder. The adapter keeps this same list instance, so
     * positions here and in the adapter always match.
     */
    private ArrayList frameNames;
    /**
     * frameWidth and frameHeight both come from the same dimension resource, so cells are square;
     * both are used for the Picasso resize and for the cell layout size.
     */
    private int frameWidth;
    private int frameHeight;

    /**
     * The spinner is hidden at once because listing assets is synchronous and finishes before the
     * view is shown.
     */
    private void loadFrames() {
        progressBar.setVisibility(View.GONE);

        try {
            frameNames = new ArrayList();
            // AssetManager.list returns names relative to the folder, for example "a.png" rather
            // than "frames/a.png"; the adapter adds the prefix later. An empty folder yields an
            // empty list and an empty strip.
            frameNames.addAll(new ArrayList(Arrays.asList(requireActivity().getAssets().list("frames"))));
            // Plain String.compareTo order, by character code: ["b.png", "10.png", "2.png"]
            // becomes ["10.png", "2.png", "b.png"]. Whichever name sorts first lands at index 0,
            // which the adapter treats as the clearing entry.
            Collections.sort(frameNames, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.compareTo(b);
                }
            });
            adapter = new AssetFrameAdapter(frameNames);
            recyclerView.setAdapter(adapter);
        } catch (IOException e) {
            // A failed asset listing is rethrown unchecked, so it ends view creation with a crash
            // instead of showing an empty strip.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the index and the listener are stored. The index is also kept in the arguments so it
     * survives recreation.
     */
    public static AssetFrameFragment newInstance(String folderName, FrameSelectListener selectListener, int index) {
        AssetFrameFragment fragment = new AssetFrameFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", index);
        fragment.setArguments(args);
        // The fields are set directly as well as through the bundle. The listener cannot go into
        // the bundle, so after recreation it is null until onCreateView looks it up again.
        fragment.setCategoryId(index);
        fragment.setListener(selectListener);
        return fragment;
    }

    public void setCategoryId(int id) {
        this.categoryId = id;
    }

    public void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A stored argument overrides the field; if the key is missing, the current field value is
        // kept as the default.
        if (getArguments() != null) categoryId = getArguments().getInt("categoryId", categoryId);
        // Only when no listener was injected: the parent fragment is tried first, then the
        // activity. If neither implements FrameSelectListener, taps show the error toast.
        if (listener == null && getParentFragment() instanceof FrameSelectListener)
            listener = (FrameSelectListener) getParentFragment();
        else if (listener == null && getActivity() instanceof FrameSelectListener)
            listener = (FrameSelectListener) getActivity();
        View root = inflater.inflate(LayoutIds.frameList, container, false);
        progressBar = (ProgressBar) root.findViewById(ViewIds.viewId2131362766);
        recyclerView = (RecyclerView) root.findViewById(ViewIds.viewId2131362910);
        // Cell size does not depend on the content, so RecyclerView can skip re-measuring itself
        // when the items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // getDimension returns pixels as a float and the cast truncates, so 80.75 becomes 80.
        frameWidth = (int) getResources().getDimension(DimenRes.dimenEighth);
        frameHeight = (int) getResources().getDimension(DimenRes.dimenEighth);
        // Must run after the RecyclerView and the frame size are set, because it attaches the
        // adapter, whose holders and Picasso requests read them.
        loadFrames();
        return root;
    }

    public class AssetFrameAdapter extends RecyclerView.Adapter {
        private ArrayList names;

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AssetFrameViewHolder viewHolder = (AssetFrameViewHolder) holder;

            // The URI is the asset prefix plus "frames/" plus the name, for example prefix +
            // "frames/a.png". The placeholder shows until decoding ends, and the image is scaled
            // to frameWidth × frameHeight.
            Picasso
                    .get()
                    .load(AppUtils.assetPathPrefix + "frames" + "/" + (String) names.get(position))
                    .placeholder(DrawableRes.defaultFrame)
                    .resize(frameWidth, frameHeight)
                    .into(viewHolder.thumbnail);

            // The click listener is reattached on every bind, and the position is read only at
            // click time, so a recycled holder reports its current row.
            viewHolder.thumbnail.setOnClickListener(view -> onItemClick(holder, view));
        }

        private void onItemClick(RecyclerView.ViewHolder holder, View view) {
            // The layout position can be NO_POSITION while the holder is being removed or a layout
            // is pending.
            int adapterPosition = holder.getLayoutPosition();
            // An unknown position, an empty list or a missing listener produces the error toast
            // instead of a callback.
            if (adapterPosition == RecyclerView.NO_POSITION || names.size() <= 0 || listener == null)
                AppUtils.showCustomToast(getActivity(), getString(StringIds.errorMessage));
            else if (adapterPosition == 0)
                // The first entry clears the frame instead of being an asset frame.
                listener.onFrameCleared();
            else {
                // Blank names are ignored. Only the bare file name is passed, with resType fixed
                // at 0.
                if (!names.get(adapterPosition).equals("")) {
                    listener.onAssetFrameSelected((String) names.get(adapterPosition), 0, categoryName, categoryId);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated against the parent for its layout params but not attached;
            // RecyclerView attaches it itself.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.frameItem, parent, false);
            return new AssetFrameViewHolder(inflate);
        }

        private AssetFrameAdapter(ArrayList frames) {
            this.names = frames;
        }

        private class AssetFrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            private final ImageView overlay;

            private AssetFrameViewHolder(View view) {
                super(view);
                // The item's root layout is forced to the frame size so each cell matches the size
                // Picasso scales the thumbnail to.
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
