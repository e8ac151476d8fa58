/*
 * Binds each photo path to a square cell showing its image, its 1-based position, and either a
 * menu icon or a delete icon depending on the edit flag. Deleting goes through a confirmation
 * dialog. Confirming it leaves edit mode, passes the cell's position to the activity's removeImage
 * and shows a toast. Moving cells and their ids rely on the inherited list and id map, not on this
 * class.
 */
package com.ixberix.birthday.videomaker.gallerynew.dragdrop;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.SortAndEditActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Grid adapter for reordering and deleting photos. Images come from the parent's list, which
 * getItem, ids and dragging use; items2 is a copy of the paths that setItems replaces.
 */
public class SortAndEditAdapter extends ListGalleryAdapter {
    private SortAndEditActivity activity;
    /**
     * Pixel edge of each square cell, applied to the container's layout params when a cell is
     * first inflated.
     */
    private int imageSize;
    private boolean editMode = false;
    private AlertDialog.Builder dialogBuilder;
    private ArrayList items2 = new ArrayList();

    public SortAndEditAdapter(SortAndEditActivity activity, List<String> items, int columnCount, int imageSize) {
        super(activity, items, columnCount);
        items2.addAll(items);
        this.activity = activity;
        this.imageSize = imageSize;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            // The size is set only on newly inflated views and recycled views keep theirs, which
            // works because imageSize is fixed in the constructor.
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.itemSortEdit, null);
            holder = new ViewHolder(view);

            holder.container.getLayoutParams().width = imageSize;
            holder.container.getLayoutParams().height = imageSize;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // No load is started once the activity is finishing, so a recycled cell then keeps its
        // previous image.
        if (!activity.isFinishing()) {
            // Disk and memory caches are both skipped, so every bind reads the image again from
            // its path, with the placeholder shown meanwhile.
            RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity)
                    .load((String) getItem(position)).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .skipMemoryCache(true)).placeholder(DrawableRes.placeholder);
            requestBuilder.into(holder.photo);
        }

        // Positions are shown 1-based: position 0 displays "1".
        holder.positionText.setText(String.valueOf(position + 1));
        if (editMode) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.menuIcon.setVisibility(View.GONE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.menuIcon.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so it captures the position this view currently
        // shows.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(StringIds.deleteDialogTitle);
                dialogBuilder.setIcon(DrawableRes.dialogIcon);
                // Not cancelable, so neither back nor an outside touch dismisses it; only the two
                // buttons close it.
                dialogBuilder.setMessage(StringIds.deleteDialogMessage).setCancelable(false)
                        .setPositiveButton(activity.getResources().getString(StringIds.positiveButton), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Edit mode is cleared before the removal call, so any cell
                                // redrawn afterwards shows its menu icon.
                                editMode = false;
                                activity.removeImage(position);
                                AppUtils.showCustomToast(activity, activity.getResources().getString(
                                        StringIds.imageRemovedMessage));
                            }
                        }).setNegativeButton(activity.getResources().getString(StringIds.negativeButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
        });
        return view;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag; each cell's icons change on its next getView.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItems(ArrayList items) {
        this.items2 = items;
    }

    private class ViewHolder {
        private ImageView menuIcon;
        private ImageView photo;
        private ImageView deleteIcon;
        private TextView positionText;
        private RelativeLayout container;

        private ViewHolder(View cell) {
            menuIcon = cell.findViewById(ViewIds.menuIcon);
            photo = cell.findViewById(ViewIds.photoImage);
            deleteIcon = cell.findViewById(ViewIds.deleteIcon);
            positionText = cell.findViewById(ViewIds.positionText);
            container = cell.findViewById(ViewIds.photoContainer);
        }
    }
}
