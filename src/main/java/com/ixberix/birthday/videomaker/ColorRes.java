/*
 * Holds color resource ids in public static, non-final ints, so any code may reassign one, and
 * none of them is a compile-time constant or can serve as a switch case label. The numbered fields
 * are fixed literals; the rest copy ids from R when the class initializes.
 */
package com.ixberix.birthday.videomaker;

/*
 * Resource ids.
 * */

public abstract class ColorRes {

    /**
     * The fourteen literal values rise in declaration order and no two are equal; they stay fixed
     * even if R's ids change.
     */
    public static int colorFirst = 0x7F06003B;

    public static int colorSecond = 0x7F060051;

    public static int colorThird = 0x7F060057;

    public static int colorFourth = 0x7F06005C;

    public static int colorFifth = 0x7F060063;

    public static int colorSixth = 0x7F06006F;

    public static int colorSeventh = 0x7F060072;

    public static int colorEighth = 0x7F060284;

    public static int colorNinth = 0x7F060373;

    public static int colorTenth = 0x7F060381;

    public static int colorEleventh = 0x7F06038A;

    public static int colorTwelfth = 0x7F06039B;

    public static int colorThirteenth = 0x7F06039C;

    public static int colorFourteenth = 0x7F0603A5;
    // Music
    public static int tabTextSelected = R.color.music_tab_selected;
    public static int tabTextUnselected = R.color.music_tab_unselected;
    /**
     * highlight and seekBarCenterText both read R.color.editor_highlight, and tabIconInactive and
     * seekBarText both read R.color.editor_inactive; each is its own field, so reassigning one
     * leaves its twin unchanged.
     */
    public static int highlight = R.color.editor_highlight;
    public static int tabIconInactive = R.color.editor_inactive;
    public static int fontLabel = R.color.editor_label;
    public static int seekBarText = R.color.editor_inactive;
    public static int seekBarCenterText = R.color.editor_highlight;
    // Video templates
    public static int inputTextColor = R.color.vtemplates_input_text;
    public static int overlayColor = R.color.vtemplates_overlay;
    // Start and Home
    public static int snackbarAction = R.color.start_snackbar_action;
    public static int splashTextOnAnimation = R.color.start_splash_text_on_animation;
    public static int splashTextOnLogo = R.color.start_splash_text_on_logo;
    public static int introButtonFinal = R.color.start_intro_button_final;
    public static int introButtonDefault = R.color.start_intro_button_default;
}
