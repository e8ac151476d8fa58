/*
 * Holds a video's name, path and prefix and postfix JSONArrays, all set once through the
 * constructor with no setters. Name has no getter, and the class is not Serializable.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import org.json.JSONArray;

@Keep
public class VideoJsonData {
    private String Name;
    private JSONArray PostFix,PreFix;
    private String VideoPath;

    public VideoJsonData(String name, String videoPath, JSONArray preFix, JSONArray postFix) {
        this.Name = name;
        this.VideoPath = videoPath;
        this.PreFix = preFix;
        this.PostFix = postFix;
    }

    public JSONArray getPostFix() {
        return this.PostFix;
    }

    public JSONArray getPreFix() {
        return this.PreFix;
    }

    public String getVideoPath() {
        return this.VideoPath;
    }
}
