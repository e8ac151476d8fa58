/*
 * Lists the adjust tools as rows and tracks which one is current. Each tool's value lives in its
 * AdjustConfig, which callers get through getCurrentConfig and write to directly. getFilterConfig
 * later reads every value to build one filter string. A tap changes the current index, repaints
 * the rows and calls the listener.
 */
package com.ixberix.birthday.videomaker.photoeditor.adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.ColorRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adjust tools (brightness, contrast, saturation, sharpness, exposure), one row each. Each tool
 * keeps its value within its range; a tap makes it the current one and hands it to the listener,
 * which moves the degree bar to it. The filter config joins every tool's "@adjust" rule.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {

    /** One adjust rule and its value; the degree bar's middle is the middle of the range. */
    public static class AdjustConfig {
        /**
         * String resource shown as the row's label.
         */
        public final int labelRes;
        public final String rule;
        /**
         * The only mutable field, and nothing here clamps it. Every tool except sharpen starts at
         * the middle of its range; sharpen starts at 0, its minimum.
         */
        public float value;
        public final float minValue;
        public final float maxValue;

        AdjustConfig(int labelRes, String rule, float minValue, float value, float maxValue) {
            this.labelRes = labelRes;
            this.rule = rule;
            this.minValue = minValue;
            this.value = value;
            this.maxValue = maxValue;
        }
    }

    private final Context context;
    private final AdjustConfigListener listener;
    private final List<AdjustConfig> configs = new ArrayList<>();
    /**
     * Index into configs of the current tool. It stays 0 (brightness) until a row is tapped.
     */
    private int selected = 0;

    public AdjustAdapter(Context context, AdjustConfigListener listener) {
        this.context = context;
        this.listener = listener;
        // The order of these adds sets both the row order and the order of the rules in the filter
        // string.
        configs.add(new AdjustConfig(StringIds.adjustBrightness, "brightness", -1f, 0f, 1f));
        configs.add(new AdjustConfig(StringIds.adjustContrast, "contrast", 0.1f, 1f, 1.9f));
        configs.add(new AdjustConfig(StringIds.adjustSaturation, "saturation", 0f, 1f, 2f));
        configs.add(new AdjustConfig(StringIds.adjustSharpness, "sharpen", 0f, 0f, 10f));
        configs.add(new AdjustConfig(StringIds.adjustExposure, "exposure", -2f, 0f, 2f));
    }

    /**
     * Returns the object held in the list, so a new value written to it shows up in the next
     * getFilterConfig.
     */
    public AdjustConfig getCurrentConfig() {
        return configs.get(selected);
    }

    /** Every tool's rule with its value, e.g. "@adjust brightness 0.50 @adjust contrast 1.00 ...". */
    public String getFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (AdjustConfig item : configs) {
            // A space goes between rules, but not before the first one.
            if (config.length() > 0) {
                config.append(' ');
            }
            // Locale.US keeps a dot as the decimal mark on every device language. %.2f rounds to
            // two places, so a contrast of 1.234 is written as 1.23 and a sharpen of 0 as 0.00.
            config.append(String.format(Locale.US, "@adjust %s %.2f", item.rule, item.value));
        }
        return config.toString();
    }

    @Override
    public AdjustViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdjustViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAdjust, parent, false));
    }

    @Override
    public void onBindViewHolder(AdjustViewHolder holder, int position) {
        holder.label.setText(configs.get(position).labelRes);
        // The current row's label uses the highlight colour and the others use the plain label
        // colour.
        holder.label.setTextColor(ContextCompat.getColor(context, position == selected ? ColorRes.highlight : ColorRes.fontLabel));
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    class AdjustViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        AdjustViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.adjustLabel);
            itemView.setOnClickListener(view -> {
                // Ignores a tap on a row that has no adapter position, such as one being removed.
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selected = position;
                // Rebinds every row, which repaints both the old and the new highlight.
                notifyDataSetChanged();
                // The listener is called without a null check, so the constructor needs a non-null
                // one. Tapping the current row again calls it again.
                listener.onConfigChanged(configs.get(position));
            });
        }
    }
}
