package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A template or song category (the "data" entries of the remote "app_category" and "song_category" JSON, and a
 * template's categoryId/languageId in the backend's answer). Field names are the JSON keys.
 */
@Keep
public class CategoryModel implements Serializable {
    private String _id;
    private String name;
    private String icon;
    private String type;
    private ArrayList<String> hashTag;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getHashTag() {
        return hashTag;
    }
}
