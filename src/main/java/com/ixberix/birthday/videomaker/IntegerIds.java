/*
 * Holds two numeric integer-resource ids and the R.menu id of the video result options menu as
 * mutable static ints.
 */
package com.ixberix.birthday.videomaker;

public abstract class IntegerIds {
    public static int integer2131689472 = 2131689472;
    public static int integer2131689476 = 2131689476;
    /** The result screen's options menu. */
    public static int videoOptions = R.menu.vtemplates_video_options;
}
