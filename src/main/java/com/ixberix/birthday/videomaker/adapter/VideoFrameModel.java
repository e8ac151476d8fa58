package com.ixberix.birthday.videomaker.adapter;

import java.io.Serializable;

/**
 * One frame of the database node "VideoFrames/&lt;category&gt;": its file id, the frame's URL, its
 * thumbnail's URL and the premium flag (isads 1).
 */
public class VideoFrameModel implements Serializable {
    private String id;
    private String url;
    private String turl;
    private long isads;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public long getIsads() {
        return isads;
    }

    public void setIsads(long isads) {
        this.isads = isads;
    }
}
