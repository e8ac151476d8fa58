package com.ixberix.birthday.videomaker.ads;

/**
 * A house ad shown when no native ad is available: its picture and the link it opens (the "data"
 * entries of the remote "failed_native_rurl" JSON).
 */
public class NativeDynamicModel {
    private String img;
    private String rurl;

    public String getImg() {
        return img;
    }

    public String getRurl() {
        return rurl;
    }
}
