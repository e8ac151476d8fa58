/*
 * Shows a grid of photos loaded by path with Glide. A tap reports the item to an optional
 * listener, but only on a separate action view in each cell, not on the whole cell. The list is
 * held as passed rather than copied, so the caller's changes appear after a notify call on this
 * adapter.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.bumptech.glide.Glide;

import java.util.List;

import com.ixberix.birthday.videomaker.ultil.MediaItem;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    public interface OnPhotoClickListener {
        void onPhotoClick(MediaItem photo);
    }

    /**
     * Used both to inflate rows and as the Glide scope, instead of the parent's context.
     */
    private Context context;
    private List<MediaItem> photos;
    /**
     * May be null; the click handler checks it before calling.
     */
    private OnPhotoClickListener listener;

    public PhotoAdapter(Context context, List<MediaItem> photos, OnPhotoClickListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds.itemPhoto, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        MediaItem photo = photos.get(position);

        Glide.with(context)
                .load(photo.getPath())
                .into(holder.thumbView);

        // Report the photo to the listener when the action view is clicked
        holder.actionView.setOnClickListener(v -> {
            // Checked at tap time, so with a null listener taps do nothing.
            if (listener != null) listener.onPhotoClick(photo);
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Holds the image that Glide fills and the separate view that carries the click handler.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView actionView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ViewIds.photoImage);
            actionView = itemView.findViewById(ViewIds.photoAction);
        }
    }
}
