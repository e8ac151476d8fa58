/*
 * Geometry and list helpers for dragging cells; half sizes use integer division before widening,
 * so a 101-pixel-wide view gives 50.
 */
package com.ixberix.birthday.videomaker.gallerynew.dragdrop;

import android.view.View;

import java.util.List;

public class DragHelper {
    static float getHalfWidth(View view) {
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }

    static void moveListItem(List list, int oldPosition, int newPosition) {
        list.add(newPosition, list.remove(oldPosition));
    }
}
