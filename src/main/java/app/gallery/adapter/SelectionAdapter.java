/*
 * Grid for picking photos up to a limit, keeping the chosen items in pick order in a list shared
 * with the caller. A tap toggles an item: with a limit of 1, a new pick replaces the old one,
 * while with any other limit picks are appended until the limit is reached and each shows its
 * 1-based order number. After every change the affected rows are rebound and the listener gets the
 * new count. getSelectedPaths returns the paths in pick order.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectableViewHolder> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    private Context context;
    private List<MediaItem> photos;
    /**
     * The constructor replaces this with the preselected list, which is then changed in place, so
     * the caller's list sees every pick and removal.
     */
    private List<MediaItem> selectedPhotos = new ArrayList<>();
    /**
     * A value of 1 switches to single-select behaviour; any other value caps how many items the
     * pick list may hold.
     */
    private int maxSelection;
    private OnSelectionChangedListener listener;
    /**
     * Only used to decide which albums show the badge on their first two cells.
     */
    private String albumName;

    public SelectionAdapter(
            Context context,
            List<MediaItem> photos,
            List<MediaItem> preselected,
            int maxSelection,
            String albumName,
            OnSelectionChangedListener listener
    ) {
        this.context = context;
        this.photos = photos;
        this.selectedPhotos = preselected;
        this.maxSelection = maxSelection;
        this.albumName = albumName;
        this.listener = listener;
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.itemSelectablePhoto, parent, false);
        return new SelectableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        MediaItem photo = photos.get(position);

        // Load image
        Glide.with(context)
                .load(photo.getPath())
                .into(holder.thumbView);

        // Show badge for the first two items of "All Photos" and "Sample Photos"
        if (("All Photos".equals(albumName) || "Sample Photos".equals(albumName)) && position < 2) {
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }

        // Selection logic
        if (selectedPhotos.contains(photo)) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.overlayView.setVisibility(View.VISIBLE);
            // The index in the pick list gives the order number: the third pick has index 2 and
            // shows "3".
            int order = selectedPhotos.indexOf(photo);

            // Single mode shows a check with no number and hides the overlay; multi mode shows the
            // number and keeps the overlay.
            if (maxSelection == 1) {
                // single select
                holder.orderText.setText("");
                holder.orderText.setBackground(ContextCompat.getDrawable(context, DrawableRes.bgSingleSelected));
                holder.checkView.setVisibility(View.VISIBLE);
                holder.overlayView.setVisibility(View.GONE);
            } else {
                // multi-select
                holder.orderText.setText(String.valueOf(order + 1));
                holder.orderText.setBackground(ContextCompat.getDrawable(context, DrawableRes.bgNumberSelected));
                holder.checkView.setVisibility(View.GONE);
                holder.overlayView.setVisibility(View.VISIBLE);
            }

        } else {
            // Unselected rows are fully reset, because holders are reused and may still carry a
            // selected look from an earlier bind.
            holder.checkView.setVisibility(View.GONE);
            holder.overlayView.setVisibility(View.VISIBLE);
            holder.orderText.setText("");
            holder.orderText.setBackground(ContextCompat.getDrawable(context, DrawableRes.bgUnselected));
        }

        // Click toggles selection
        holder.itemView.setOnClickListener(v -> {
            // Found from the item at tap time rather than taken from the bound position.
            int pos = photos.indexOf(photo);
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
                photo.setSelected(false);
                // Removing a pick shifts every later pick's number down by one, e.g. with picks A,
                // B, C, removing A makes B show 1 and C show 2, so all remaining picked rows are
                // rebound.
                refreshSelectedItems();
            } else {
                if (maxSelection == 1) {
                    // Single selection: replace old
                    if (!selectedPhotos.isEmpty()) {
                        MediaItem oldSelected = selectedPhotos.get(0);
                        oldSelected.setSelected(false);
                        selectedPhotos.clear();

                        int oldIndex = photos.indexOf(oldSelected);
                        // The old row is rebound to drop its check; this is skipped when the old
                        // item is not in this adapter's list.
                        if (oldIndex != -1) notifyItemChanged(oldIndex);
                    }
                    selectedPhotos.add(photo);
                    photo.setSelected(true);
                } else {
                    // At the limit, e.g. 5 of 5 picked, nothing changes except the toast, and the
                    // listener is still called with the same count.
                    if (selectedPhotos.size() < maxSelection) {
                        selectedPhotos.add(photo);
                        photo.setSelected(true);
                    } else {
                        Toast.makeText(context, "You can select up to " + maxSelection + " images", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The tapped row is rebound in every branch, including a refused pick.
            if (pos != -1) notifyItemChanged(pos);

            if (listener != null) listener.onSelectionChanged(selectedPhotos.size());
        });

    }


    /**
     * Removes a pick without a tap, renumbers the remaining picked rows and reports the new count;
     * an item that is not picked causes no change and no callback.
     */
    public void deselect(MediaItem photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            refreshSelectedItems();
            if (photos.contains(photo)) {
                int pos = photos.indexOf(photo);
                if (pos != -1) notifyItemChanged(pos);
            }
            if (listener != null) listener.onSelectionChanged(selectedPhotos.size());
        }
    }

    /**
     * Rebinds each picked row found in this list so its order number matches its new index; picked
     * items not in this list are skipped.
     */
    private void refreshSelectedItems() {
        for (MediaItem item : selectedPhotos) {
            int index = photos.indexOf(item);
            if (index != -1) notifyItemChanged(index);
        }
    }

    /**
     * Builds a new list of paths on each call, in pick order.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (MediaItem photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }


    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Caches the image, check, overlay, order number and badge views for one cell.
     */
    public static class SelectableViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView orderText, badgeText;
        View checkView;
        View overlayView;
        public SelectableViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ViewIds.photoImage);
            checkView = itemView.findViewById(ViewIds.selectedCheck);
            overlayView = itemView.findViewById(ViewIds.selectionOverlay);
            orderText = itemView.findViewById(ViewIds.selectionNumber);
            badgeText = itemView.findViewById(ViewIds.sampleBadge);
        }
    }
}
