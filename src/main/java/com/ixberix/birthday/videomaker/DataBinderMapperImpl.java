/*
 * Resolves data-binding classes for seven layouts. getDataBinder turns a layout resource id into a
 * local index 1 to 7 through layoutIds, checks the root view's tag against the expected
 * "layout/<name>_0" string and constructs the matching binding. getLayoutId goes the other way,
 * from tag to resource id, through the LayoutIdLookup map. Both tables must list the same layouts,
 * or a layout resolves in only one direction. collectDependencies adds the base adapters mapper
 * for the framework to consult as well.
 */
package com.ixberix.birthday.videomaker;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.binding.DateDialogBinding;
import app.ui.binding.DaySelectionDialogBinding;
import app.ui.binding.DeleteDialogBinding;
import app.ui.binding.DialogAddBinding;
import app.ui.binding.ItemReminderBindingImpl;
import app.ui.binding.LayoutBindingImpl;
import app.ui.binding.PanelBindingImpl;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

    /**
     * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, which the
     * localizedLayoutId > 0 checks treat as not handled here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(7);

    static {
        layoutIds.put(LayoutIds.activity_view_detail, 1);
        layoutIds.put(LayoutIds.delete_dialog, 2);
        layoutIds.put(LayoutIds.dialog_add, 3);
        layoutIds.put(LayoutIds.dialog_date, 4);
        layoutIds.put(LayoutIds.dialog_day_selection, 5);
        layoutIds.put(LayoutIds.item_font, 6);
        layoutIds.put(LayoutIds.item_reminder, 7);
    }

    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
        ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
        // Only one mapper is added, so the list capacity of 1 matches.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
        // For a layout id not in the table this gives 0, and the method falls through to return
        // null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Once the layout id is recognised, a missing tag throws instead of returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                // Each case accepts only the _0 tag; any other tag for a known layout throws
                // IllegalArgumentException naming the tag it received.
                case (1): {
                    if ("layout/activity_view_detail_0".equals(tag)) {
                        return new PanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_view_detail is invalid. Received: " + tag);
                }
                case (2): {
                    if ("layout/delete_dialog_0".equals(tag)) {
                        return new DeleteDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for delete_dialog is invalid. Received: " + tag);
                }
                case (3): {
                    if ("layout/dialog_add_0".equals(tag)) {
                        return new DialogAddBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_add is invalid. Received: " + tag);
                }
                case (4): {
                    if ("layout/dialog_date_0".equals(tag)) {
                        return new DateDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_date is invalid. Received: " + tag);
                }
                case (5): {
                    if ("layout/dialog_day_selection_0".equals(tag)) {
                        return new DaySelectionDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_day_selection is invalid. Received: " + tag);
                }
                case (6): {
                    if ("layout/item_font_0".equals(tag)) {
                        return new LayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_font is invalid. Received: " + tag);
                }
                case (7): {
                    if ("layout/item_reminder_0".equals(tag)) {
                        return new ItemReminderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_reminder is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] viewParams, int layoutId) {
        // The multi-view form only checks that the first view has a tag; for every layout here it
        // returns null unless that check throws.
        if (viewParams == null || viewParams.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = viewParams[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both give 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The layouts bind no variables, so BR holds only _all (0).
        return localId == 0 ? "_all" : null;
    }

    /**
     * Because the map sits in a nested class, it is filled on the first access to tagToLayoutId,
     * when getLayoutId first runs, not when DataBinderMapperImpl loads.
     */
    private abstract static class LayoutIdLookup {

        static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(7);

        static {
            tagToLayoutId.put("layout/activity_view_detail_0", LayoutIds.activity_view_detail);
            tagToLayoutId.put("layout/delete_dialog_0", LayoutIds.delete_dialog);
            tagToLayoutId.put("layout/dialog_add_0", LayoutIds.dialog_add);
            tagToLayoutId.put("layout/dialog_date_0", LayoutIds.dialog_date);
            tagToLayoutId.put("layout/dialog_day_selection_0", LayoutIds.dialog_day_selection);
            tagToLayoutId.put("layout/item_font_0", LayoutIds.item_font);
            tagToLayoutId.put("layout/item_reminder_0", LayoutIds.item_reminder);
        }
    }
}
