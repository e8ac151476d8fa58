/*
 * Mutable, Serializable image slot holding a size, an image path, a crop flag that starts false
 * and a selected path that starts null. It has no JSON arrays, unlike ImageJsonData, so default
 * serialization covers every field and no custom read or write methods are needed.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ImageListData implements Serializable {
    private int Height;
    private int Width;
    private boolean IsCrop = false;
    private String ImagePath, SelectedPath = null;

    public int getHeight() {
        return this.Height;
    }

    public String getImagePath() {
        return this.ImagePath;
    }

    public String getSelectedPath() {
        return this.SelectedPath;
    }

    public int getWidth() {
        return this.Width;
    }

    public boolean isCrop() {
        return this.IsCrop;
    }

    public void setCrop(boolean crop) {
        this.IsCrop = crop;
    }

    public void setHeight(int i) {
        this.Height = i;
    }

    public void setImagePath(String str) {
        this.ImagePath = str;
    }

    public void setSelectedPath(String str) {
        this.SelectedPath = str;
    }

    public void setWidth(int i) {
        this.Width = i;
    }
}
