/*
 * Backs a drag-sortable grid with an in-memory list whose items are also registered in the
 * parent's stable-id map, so ids follow objects as cells move. Loading registers the items and
 * then appends them; clearing drops both ids and items, and replaceItems clears and then loads.
 */
package com.ixberix.birthday.videomaker.gallerynew.dragdrop;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ListGalleryAdapter extends StableIdBaseAdapter {
    private Context context;
    private ArrayList items = new ArrayList();
    private int columnCount;

    ListGalleryAdapter(Context context, List items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        loadItems(items);
    }

    private void loadItems(List list) {
        registerAll(list); // StableIds Helper
        items.addAll(list);
    }

    @Override
    public void onCellChanged(int oldPosition, int newPosition) {
        // A target past the end skips both the move and the refresh. Moving 0 to 2 in [A,B,C,D]
        // removes A, then inserts it at index 2, giving [B,C,A,D].
        if (newPosition < getCount()) {
            DragHelper.moveListItem(items, oldPosition, newPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isCellVisible(int position) {
        return true;
    }


    public void clearItems() {
        clearIds(); // StableIds Helper
        items.clear();
        notifyDataSetChanged();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void replaceItems(List newItems) {
        clearItems();
        loadItems(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
