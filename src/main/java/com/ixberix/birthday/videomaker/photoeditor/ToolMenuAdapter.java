/*
 * Builds the list of editor tools once, in the constructor, and gives it to a RecyclerView with
 * one row per tool. onCreateViewHolder inflates a row, and the row's holder wires its own click
 * handler. onBindViewHolder passes each row to bindItem, which sets the label and icon. A tap
 * looks up the tapped row's item by layout position and sends its ToolType to the listener given
 * at construction. All holders read items, context and listener through the outer adapter.
 */
package com.ixberix.birthday.videomaker.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;

import java.util.ArrayList;
import java.util.List;

import editor.ToolType;

/**
 * Tool strip for the photo editor. Each row shows a label and an icon, and a tap reports that
 * row's ToolType to the listener.
 */
public class ToolMenuAdapter extends RecyclerView.Adapter
{
    /**
     * Raw list that holds only ToolItem entries, and its order is the on-screen order. The click
     * handler and bindItem both cast each element back to ToolItem.
     */
    public List items = new ArrayList();

    public Context context;
    public OnToolSelectedListener listener;

    public interface OnToolSelectedListener
    {
        void onToolSelected(ToolType tool);
    }

    class ToolViewHolder extends RecyclerView.ViewHolder
    {

        TextView label;
        ImageView icon;

        ToolViewHolder(View itemView)
        {
            super(itemView);

            icon = itemView.findViewById(ViewIds.toolIcon);
            label = itemView.findViewById(ViewIds.toolLabel);

            // The click listener is set once, when the holder is created. The item is looked up at
            // click time, so a recycled holder reports whichever row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final ToolMenuAdapter outer = getOuter();
                    // getLayoutPosition indexes items directly. The listener is called without a
                    // check, so it must be non-null by the first tap.
                    outer.listener.onToolSelected(
                            ((ToolItem) outer.items.get(getLayoutPosition())).tool
                    );
                }
            });
        }

        final ToolMenuAdapter getOuter()
        {
            return ToolMenuAdapter.this;
        }
    }

    /**
     * One row's data: the shown label, the icon resource to draw, the tool reported on tap, and a
     * drawable name used only to decide whether iconRes is drawn.
     */
    static class ToolItem
    {
        public String label;
        public int iconRes;
        public ToolType tool;
        public String iconName;

        ToolItem(String label, int iconRes, ToolType tool, String iconName)
        {
            this.label = label;
            this.iconRes = iconRes;
            this.iconName = iconName;
            this.tool = tool;
        }
    }

    public ToolMenuAdapter(Context context, OnToolSelectedListener listener, boolean isTrial)
    {
        this.context = context;
        this.listener = listener;
        items.add(new ToolItem(context.getString(StringIds.filter), DrawableRes.iconFilter, ToolType.FILTER, "effectunselected"));
        items.add(new ToolItem(context.getString(StringIds.effect), DrawableRes.iconEffect, ToolType.EFFECT, "themeunselected"));
        items.add(new ToolItem(context.getString(StringIds.overlay), DrawableRes.iconOverlay, ToolType.OVERLAY, "overlay"));
        items.add(new ToolItem(context.getString(StringIds.adjust), DrawableRes.iconAdjust, ToolType.ADJUST, "ic_adjust_two"));
        items.add(new ToolItem(context.getString(StringIds.text), DrawableRes.iconText, ToolType.TEXT, "textsunelected"));
        items.add(new ToolItem(context.getString(StringIds.sticker), DrawableRes.iconSticker, ToolType.STICKER, "stickerunselected"));
        // With isTrial true the music row is left out. That gives eight rows instead of nine, and
        // flip and quotes each move up one position.
        if(!isTrial) {
            items.add(new ToolItem(context.getString(StringIds.music), DrawableRes.iconMusic, ToolType.MUSIC, "ic_birthday_music"));
        }
        items.add(new ToolItem(context.getString(StringIds.flip), DrawableRes.iconFlip, ToolType.FLIP, "flipunselected"));
        items.add(new ToolItem(context.getString(StringIds.quotes), DrawableRes.iconQuotes, ToolType.QUOTES, "ic_quotes_home"));
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemToolMenu, parent, false));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void bindItem(ToolViewHolder holder, int position) {
        ToolItem item = (ToolItem) items.get(position);
        holder.label.setText(item.label);
        // Falls back to a default icon when the named drawable is not present
        if(context.getResources().getIdentifier(item.iconName, "drawable", context.getPackageName()) != 0) {
            // A non-zero lookup only decides between the two icons; the icon drawn is iconRes, not
            // the id that was looked up. Example: a name that resolves to 0 shows iconFallback
            // instead.
            holder.icon.setImageResource(item.iconRes);
        } else {
            holder.icon.setImageResource(DrawableRes.iconFallback);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ToolViewHolder) holder, position);
    }

}
