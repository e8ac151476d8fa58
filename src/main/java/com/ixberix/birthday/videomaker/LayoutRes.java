/*
 * Holds three fixed literal ids and one id read from R, all in reassignable public static ints.
 */
package com.ixberix.birthday.videomaker;

/*
 * Resource ids.
 * */

public abstract class LayoutRes {

    public static int layoutFirst = 0x7F030000;

    public static int layoutSecond = 0x7F030001;

    public static int layoutThird = 0x7F030004;
    /**
     * Reads an array resource, not a layout.
     */
    public static int fontNames = R.array.fontNames;
}
