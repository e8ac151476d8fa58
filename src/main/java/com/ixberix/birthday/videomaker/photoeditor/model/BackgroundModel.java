package com.ixberix.birthday.videomaker.photoeditor.model;

import java.io.Serializable;

/**
 * One downloadable item of the remote catalogue (filter, effect, overlay, font, photo template):
 * its file and thumbnail URLs, its lock flag, its cut-out type, its blend mode and layer type, its
 * order and its size label. Read from the database and cached in preferences.
 */
public class BackgroundModel implements Serializable {
    private String id;
    private String url;
    private String turl;
    private Long isads = 0L;
    private Long iscut = 0L;
    private long mode;
    private long png;
    private long order;
    private String size;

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

    public Long getIsads() {
        return isads;
    }

    public void setIsads(Long isads) {
        this.isads = isads;
    }

    public Long getIscut() {
        return iscut;
    }

    public void setIscut(Long iscut) {
        this.iscut = iscut;
    }

    /** The blend mode's key in AppUtils.getPorterDuffModes. */
    public long getMode() {
        return mode;
    }

    public void setMode(long mode) {
        this.mode = mode;
    }

    /** The layer type: 1 or 2, compared with the blend tabs' order values. */
    public long getPng() {
        return png;
    }

    public void setPng(long png) {
        this.png = png;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
