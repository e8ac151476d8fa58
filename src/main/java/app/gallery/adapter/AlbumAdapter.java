/*
 * Shows one row per album from a map of album name to media items, with the name, an item count
 * and the first item's image as a thumbnail, and reports taps by album name. The key order is
 * copied into a list once in the constructor, so row positions follow the map's iteration order at
 * that moment and keys added to the map later get no row. The item lists themselves are read from
 * the map on each bind.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

// Adapter for album list
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public interface OnAlbumClickListener {
        void onAlbumClick(String albumName);
    }

    private final Map<String, List<MediaItem>> albums;
    /**
     * Snapshot of the map's keys that turns a RecyclerView position into a map key; getItemCount
     * uses its size.
     */
    private final List<String> albumKeys;
    private final OnAlbumClickListener listener;

    public AlbumAdapter(Map<String, List<MediaItem>> albums, OnAlbumClickListener listener) {
        this.albums = albums;
        this.albumKeys = new ArrayList<>(albums.keySet());
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.itemAlbum, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        String albumName = albumKeys.get(position);
        // Read from the map at bind time, so changes to an album's list show once that row is
        // rebound.
        List<MediaItem> images = albums.get(albumName);

        // Set album title and photo count
        holder.titleView.setText(albumName);
        // The count is the raw list size, e.g. a list of 3 gives "3 items".
        holder.countView.setText(images.size() + " items");

        // Load first MediaItem's path with Glide
        if (!images.isEmpty()) {
            // Only the first item's path is used as the thumbnail; an empty album makes no load
            // call.
            Glide.with(holder.itemView.getContext())
                    .load(images.get(0).getPath())
                    .into(holder.thumbView);
        }

        // Report the clicked album to the listener
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(albumName));
    }

    @Override
    public int getItemCount() {
        return albumKeys.size();
    }

    /**
     * Caches the title, count and thumbnail views, looked up once per inflated row.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, countView;
        ImageView thumbView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.albumTitle);
            countView = itemView.findViewById(ViewIds.albumCount);
            thumbView = itemView.findViewById(ViewIds.albumThumb);
        }
    }
}
