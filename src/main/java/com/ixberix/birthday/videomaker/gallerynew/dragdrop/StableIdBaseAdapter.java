/*
 * Gives each registered object an increasing id from a counter that clearIds does not reset, and
 * looks ids up by item, so ids follow objects through moves. Equal objects share one entry that
 * keeps the later id. Positions outside the map's size give -1.
 */
package com.ixberix.birthday.videomaker.gallerynew.dragdrop;

import android.widget.BaseAdapter;

import app.grid.GridCallback;

import java.util.HashMap;
import java.util.List;

public abstract class StableIdBaseAdapter extends BaseAdapter implements GridCallback {

    private HashMap idMap = new HashMap();
    private int nextId = 0;

    void registerAll(List list) {
        for (Object o : list) {
            register(o);
        }
    }

    void register(Object object) {
        idMap.put(object, nextId++);
    }

    void clearIds() {
        idMap.clear();
    }

    @Override
    public final long getItemId(int position) {
        if (position < 0 || position >= idMap.size()) {
            return -1;
        } else {
            return (int) idMap.get(getItem(position));
        }
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
