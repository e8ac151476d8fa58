/*
 * Serializable pair of strings, Cname and Url, with getters and setters. Both start as empty
 * strings, so the getters return "" rather than null until set.
 */
package com.ixberix.birthday.videomaker.ultil;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FrameModel  implements Serializable {

    public String getCname() {
        return Cname;
    }

    String Cname="";

    public String getUrl() {
        return Url;
    }

    String Url="";

    public void setCname(String cname) {
        Cname = cname;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
