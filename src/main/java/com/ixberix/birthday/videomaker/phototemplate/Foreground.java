package com.ixberix.birthday.videomaker.phototemplate;

/**
 * A layer of a template: lock 0 is the user's photo (color 0 as it is, 1 in grey), lock 1 an image
 * of the template folder named by name.
 */
public class Foreground {
    private String name;
    private int lock;
    private int color;

    public String getName() {
        return name;
    }

    public int getLock() {
        return lock;
    }

    public int getColor() {
        return color;
    }
}
