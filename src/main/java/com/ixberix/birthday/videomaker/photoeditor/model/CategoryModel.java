package com.ixberix.birthday.videomaker.photoeditor.model;

import java.io.Serializable;

/**
 * A sticker category (its node key, title and icon), or one sticker of a category (its key and
 * image URL). Read from the database and cached in preferences.
 */
public class CategoryModel implements Serializable {
    private String id;
    private String cat_id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
