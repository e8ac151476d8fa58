package com.ixberix.birthday.videomaker.ultil;

import android.net.Uri;

/**
 * One picture or video on the device: a gallery entry (path, date added, selection) or a saved
 * creation (uri, name, kind in duration: 1 video, 2 image). Two items with the same path are equal.
 */
public class MediaItem {
    private String path;
    private long dateAdded;
    private boolean selected;
    private Uri uri;
    private String name;
    private String title;
    private int duration;

    public MediaItem() {
    }

    public MediaItem(String path, long dateAdded) {
        this.path = path;
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof MediaItem && path != null && path.equals(((MediaItem) obj).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
