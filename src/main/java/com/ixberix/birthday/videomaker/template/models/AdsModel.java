/*
 * Holds three strings, name, url and turl, behind plain getters and setters; @Keep stops R8 from
 * removing or renaming the class and its members.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

@Keep
public class AdsModel {
    String name,url,turl;

    public String getName() {
        return name;
    }

    public String getTurl() {
        return turl;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
