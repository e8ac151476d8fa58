/*
 * Holds attribute resource ids in reassignable public static ints: nine fixed literals, then two
 * ids copied from R when the class initializes.
 */
package com.ixberix.birthday.videomaker;

/*
 * Resource ids.
 * */

@SuppressWarnings("unused")
public abstract class AttrRes {

    public static int attrFirst = 0x7F040036;

    public static int attrSecond = 0x7F040039;

    public static int attrThird = 0x7F04004F;

    public static int attrFourth = 0x7F040050;

    public static int attrFifth = 0x7F0400C4;

    public static int attrSixth = 0x7F0402DA;

    public static int attrSeventh = 0x7F0402DB;

    public static int attrEighth = 0x7F0402DC;

    public static int attrNinth = 0x7F040361;
    public static int attrPopupStyle = R.attr.listPopupWindowStyle;
    public static int attrArrowTint = R.attr.colorControlNormal;
}
