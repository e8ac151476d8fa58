package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.json.JSONArray;

@Keep
public class ImageJsonData implements Serializable {
    private int Height;
    private int Width;
    private boolean IsCrop;
    private String ImagePath;
    private JSONArray Postfix;
    private JSONArray Prefix;
    /**
     * Stays null until a path is chosen through setSelectedPath.
     */
    private String SelectedPath = null;

    /**
     * Note the argument order: width comes before height, and prefix comes before postfix.
     */
    public ImageJsonData(int width, int height, String imagePath, JSONArray prefix, JSONArray postfix, boolean isCrop) {
        this.Height = height;
        this.Width = width;
        this.ImagePath = imagePath;
        this.Prefix = prefix;
        this.Postfix = postfix;
        this.IsCrop = isCrop;
    }

    public int getHeight() {
        return this.Height;
    }

    public String getImagePath() {
        return this.ImagePath;
    }

    public JSONArray getPostfix() {
        return this.Postfix;
    }

    public JSONArray getPrefix() {
        return this.Prefix;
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

    public void setSelectedPath(String str) {
        this.SelectedPath = str;
    }
}
