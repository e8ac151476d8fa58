package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.io.Serializable;

/** The author of a template or song (its userId in the backend's answer). */
@Keep
public class UserModel implements Serializable {
    private String _id;
    private String name;

    public String getName() {
        return name;
    }
}
