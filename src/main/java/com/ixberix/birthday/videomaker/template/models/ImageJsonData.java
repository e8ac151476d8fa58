/*
 * Describes one image slot: its size, image path, crop flag, a selected path that starts null, and
 * two JSONArray lists given to the constructor. The class is Serializable, but org.json's
 * JSONArray is not. Both arrays are therefore transient, and writeObject and readObject carry them
 * as JSON strings after the default fields.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class ImageJsonData implements Serializable {
    private int Height;
    private int Width;
    private boolean IsCrop;
    private String ImagePath;
    /**
     * Transient because default serialization can't handle JSONArray; writeObject and readObject
     * carry both arrays instead.
     */
    private transient JSONArray Postfix;
    private transient JSONArray Prefix;
    private String SelectedPath = null;

    /**
     * Takes width before height, the reverse of the field order.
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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, Postfix first and then Prefix, each as a JSON string
        // or null; readObject must read them in this same order.
        out.writeObject(this.Postfix == null ? null : this.Postfix.toString());
        out.writeObject(this.Prefix == null ? null : this.Prefix.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the two strings back in the order writeObject wrote them.
        String postfix = (String) in.readObject();
        String prefix = (String) in.readObject();
        try {
            this.Postfix = postfix == null ? null : new JSONArray(postfix);
            this.Prefix = prefix == null ? null : new JSONArray(prefix);
        } catch (JSONException e) {
            // Malformed JSON is rethrown as InvalidObjectException, so it surfaces as a
            // deserialization failure.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
