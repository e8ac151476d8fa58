/*
 * Holds one _id string with a getter and setter, null until set.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

@Keep
public class VideoView {
    String _id;

    public String get_id() {
        return this._id;
    }

    public void set_id(String str) {
        this._id = str;
    }
}
