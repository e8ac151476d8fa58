package com.ixberix.birthday.videomaker.phototemplate;

import java.util.List;

/** A template's config.json (read with Gson): the background image and the foreground layers above it. */
public class Data {
    private Background background;
    private List<Foreground> foreground;

    public Background getBackground() {
        return background;
    }

    public List<Foreground> getForeground() {
        return foreground;
    }
}
