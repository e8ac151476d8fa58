/*
 * Holds five numeric style ids and, as dialogAnimation, the R.style.DialogAnimation id, all as
 * mutable static ints read at use time.
 */
package com.ixberix.birthday.videomaker;

public abstract class StyleIds {
    public static int style2131886080 = 2131886080;
    public static int style2131886081 = 2131886081;
    public static int style2131886082 = 2131886082;
    public static int style2131886083 = 2131886083;
    public static int style2131886084 = 2131886084;
    public static int dialogAnimation = R.style.DialogAnimation;
}
