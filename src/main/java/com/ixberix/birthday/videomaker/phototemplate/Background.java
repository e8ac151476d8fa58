package com.ixberix.birthday.videomaker.phototemplate;

/** The background image of a template, named by its file in the template folder. */
public class Background {
    private String name;

    public String getName() {
        return name;
    }
}
