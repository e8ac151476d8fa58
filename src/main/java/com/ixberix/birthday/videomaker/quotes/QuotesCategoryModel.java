/*
 * Holds one quote category, with a getter and setter for each field, and is Serializable so it can
 * be put into intents and bundles. @Keep stops shrinking from renaming the fields and accessors.
 */
package com.ixberix.birthday.videomaker.quotes;

import androidx.annotation.Keep;

import java.io.Serializable;

/** One quote category of the database node Quotes/Category: its tab title, icon and place. */
@Keep
public class QuotesCategoryModel implements Serializable {
    /**
     * These default to "" so that a key the data lacks leaves an empty string rather than null.
     */
    private String cat_id = "";
    private String title = "";
    private String image = "";
    private long order;

    public String getCat_id() {
        return this.cat_id;
    }

    public String getImage() {
        return this.image;
    }

    public long getOrder() {
        return this.order;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
