/*
 * Lets the user reorder grid cells by dragging while editing. Edit mode and an active drag are
 * tracked separately: editMode says whether touches are taken over at all, and dragPosition holds
 * the adapter index of the cell being carried, or INVALID_POSITION. A touch down picks a cell,
 * moves walk it towards the finger, and an up or cancel ends the drag.
 */
package com.ixberix.birthday.videomaker.gallerynew.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.grid.GridCallback;

/**
 * A GridView whose cells can be dragged to a new place while it is in edit mode. The dragged cell
 * moves one place at a time towards the cell under the finger; each step reorders the adapter
 * (GridCallback.onCellChanged) and is reported to the drag listener. Lifting the finger ends the
 * drag and calls the drop listener.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int originalPosition);

        void onDragPositionsChanged(int originalPosition, int newPosition);
    }

    /**
     * Edit mode can be on with no cell picked up. In that case the next touch down on a cell picks
     * it.
     */
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private OnDropListener onDropListener;
    private OnDragListener onDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        this.onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Turns edit mode on without picking a cell, so the first ACTION_DOWN over a cell starts the
     * drag.
     */
    public void startEditMode() {
        editMode = true;
    }

    /** Enters edit mode with the cell at position picked up. */
    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        // Drops any drag in progress without calling the drop listener.
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    private void startDrag(int position) {
        // A press that pointToPosition places outside every cell starts nothing.
        if (position == INVALID_POSITION) {
            return;
        }
        dragPosition = position;
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    private void dragTo(int target) {
        ListAdapter adapter = getAdapter();
        // Passing over a gap between cells leaves the drag where it is. An adapter that does not
        // implement GridCallback is never reordered.
        if (target == INVALID_POSITION || !(adapter instanceof GridCallback)) {
            return;
        }
        // Steps one place at a time so the adapter only ever swaps neighbours. For example,
        // dragging from 2 to 5 calls onCellChanged(2,3), then (3,4), then (4,5), and reports each
        // step.
        while (dragPosition != target) {
            int next = dragPosition + (target > dragPosition ? 1 : -1);
            ((GridCallback) adapter).onCellChanged(dragPosition, next);
            if (onDragListener != null) {
                onDragListener.onDragPositionsChanged(dragPosition, next);
            }
            dragPosition = next;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode the grid scrolls and handles clicks as usual.
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag already started by startEditMode(position) is kept, and is not replaced
                // by the cell under the finger.
                if (dragPosition == INVALID_POSITION) {
                    startDrag(position);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    dragTo(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop listener fires whenever a cell was picked up, even if it never moved.
                boolean dragged = dragPosition != INVALID_POSITION;
                dragPosition = INVALID_POSITION;
                if (dragged && onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                return true;
            // Every event is consumed in edit mode, so the grid neither scrolls nor reports item
            // clicks while editing.
            default:
                return true;
        }
    }
}
