/*
 * Serializable holder for one GIF entry's URL, name and id; the list screen fills the name and id
 * from the same database key.
 */
package com.ixberix.birthday.videomaker.gifimagesquotes;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Category implements Serializable {
    private String url;
    private String cname;
    private String id;

    public String getCname() {
        return this.cname;
    }

    public String getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCname(String str) {
        this.cname = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }
}
