/*
 * Collects animation resource ids in public static fields so screens share one set of names. Many
 * names point to the same slide_in or slide_out resource, so changing one alias leaves the others
 * as they are. The fields are not final, so code anywhere can reassign them, and every later read
 * sees the new value.
 */
package com.ixberix.birthday.videomaker;

public abstract class AnimIds {
    /**
     * These five hold integer literals rather than generated R references, so they are not tied to
     * any resource named in this class.
     */
    public static int attrIdOne = 0x7f01003a;
    public static int attrIdTwo = 0x7f01003b;
    public static int attrIdThree = 0x7f01003c;
    public static int attrIdFour = 0x7f01003d;
    public static int attrIdFive = 0x7f01003e;
    public static int fadeInAnim = R.anim.creations_fade_in;
    public static int slideIn = R.anim.slide_in;
    public static int slideOut = R.anim.slide_out;
    public static int enterAnim = R.anim.slide_in;
    public static int popAnim = R.anim.slide_out;
    // Music
    public static int forwardTransition = R.anim.slide_in;
    public static int backTransition = R.anim.slide_out;

    // photo templates
    public static int animEnter = R.anim.slide_in;
    public static int animExit = R.anim.slide_out;
    public static int shake = R.anim.crop_shake;
    // reminders
    public static int anim_fragment_in = R.anim.slide_in;
    public static int anim_fragment_out = R.anim.slide_out;
    // Video templates
    public static int fragmentEnter = R.anim.slide_in;
    public static int fragmentExit = R.anim.slide_out;
    public static int dialogAppear = R.anim.vtemplates_dialog_appear;
    public static int slideUp = R.anim.slide_in;
    // Start and Home
    public static int purchaseEnter = R.anim.slide_in;
    public static int purchaseExit = R.anim.slide_out;
    public static int dialogPulse = R.anim.creations_fade_in;
    public static int fragmentAnim = R.anim.fragment_enter;
    public static int fragmentPopAnim = R.anim.fragment_exit;
    public static int exitAnim = R.anim.slide_out;
}
