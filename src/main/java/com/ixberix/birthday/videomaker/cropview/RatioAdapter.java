/*
 * Shows a row of aspect ratio items, each an icon and a label, and keeps one of them highlighted.
 * The adapter owns both the fixed list and the selected index, and rebinding reads that index to
 * pick each icon. A tap moves the highlight and then passes the chosen model to an optional
 * listener.
 */
package com.ixberix.birthday.videomaker.cropview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ViewIds;

import java.util.Arrays;
import java.util.List;

/**
 * The crop screen's strip of aspect ratios. 10:10 stands for free cropping and comes first, as the
 * screen starts free. A tap marks the item and hands its model to the listener.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.Holder> {

    public interface RatioListener {
        void onRatioSelected(RatioModel ratioModel);
    }

    /**
     * The list is built once per adapter and Arrays.asList makes it fixed-size, so items can't be
     * added or removed at run time. The Free entry carries 10:10 rather than 1:1, which is what
     * lets a listener tell it apart from square.
     */
    private final List<RatioModel> ratios = Arrays.asList(
            ratio(10, 10, "Free"), ratio(1, 1, "1:1"), ratio(4, 5, "4:5"), ratio(3, 4, "3:4"),
            ratio(4, 3, "4:3"), ratio(2, 3, "2:3"), ratio(3, 2, "3:2"), ratio(9, 16, "9:16"), ratio(16, 9, "16:9"));
    private RatioListener listener;
    /**
     * Index of the highlighted item. It starts at 0, so Free is marked before any tap.
     */
    private int selected = 0;

    private static RatioModel ratio(int width, int height, String name) {
        // Every ratio shares the same pair of idle and selected icons, so only the label tells
        // them apart.
        return new RatioModel(width, height, DrawableRes.ratioIdle, DrawableRes.ratioSelected, name);
    }

    public void setListener(RatioListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cropRatioItem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RatioModel model = ratios.get(position);
        holder.name.setText(model.getName());
        // The icon is picked on every bind, so a recycled holder always shows the state that
        // selected gives it.
        holder.icon.setImageResource(position == selected ? model.getSelectedIem() : model.getUnselectItem());
        holder.itemView.setOnClickListener(v -> {
            int previous = selected;
            selected = holder.getAdapterPosition();
            // Both positions are redrawn so the old item loses its highlight. Tapping the current
            // item again just refreshes that one item twice.
            notifyItemChanged(previous);
            notifyItemChanged(selected);
            // The listener is optional. With none set, a tap still moves the highlight.
            if (listener != null) {
                listener.onRatioSelected(ratios.get(selected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.ratioIcon);
            name = itemView.findViewById(ViewIds.ratioName);
        }
    }
}
