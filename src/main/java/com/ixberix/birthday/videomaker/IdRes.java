package com.ixberix.birthday.videomaker;

/*
 * Resource ids.
 * */

public abstract class IdRes {

    /**
     * Type byte 0x09, entry 0x0002; non-final, so any reassignment changes what every reader sees.
     */
    public static int idMain = 0x7F090002;
    /** The font of the template maker's text inputs. */
    public static int appFont = R.font.app_font;
}
