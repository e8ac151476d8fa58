package com.ixberix.birthday.videomaker.ultil;

/** One image of the photo video project. */
public class ImageData {
    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
