/*
 * Holds one aspect-ratio choice for the crop screen: its width and height, two item values for the
 * selected and unselected states, and a display name.
 */
package com.ixberix.birthday.videomaker.cropview;

import androidx.annotation.Keep;

@Keep
public class RatioModel {
    private int width, height, selectedIem, unselectItem;
    private String name;

    /**
     * The unselected value comes before the selected one in the argument order.
     */
    public RatioModel(int width, int height, int unselectItem, int selectedIem, String name) {
        this.width = width;
        this.height = height;
        this.selectedIem = selectedIem;
        this.unselectItem = unselectItem;
        this.name = name;
    }

    public int getHeight() {
        return this.height;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Divides as float, so 16x9 gives about 1.778, and a zero height gives Infinity, or NaN when
     * width is zero too.
     */
    public float getRatio() {
        return ((float) this.width) / this.height;
    }

    public int getSelectedIem() {
        return this.selectedIem;
    }

    public int getUnselectItem() {
        return this.unselectItem;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
