/*
 * Holds seven color ids as numeric literals, then R.style ids for bottom sheets, the reminders
 * picker and the alert and quote-card dialogs. All of them are mutable static ints, so they are
 * read when used and cannot serve as switch case labels.
 */
package com.ixberix.birthday.videomaker;

public abstract class ColorIds {
    public static int color2132017155 = 2132017155;
    public static int color2132017445 = 2132017445;
    public static int color2132017449 = 2132017449;
    public static int color2132017454 = 2132017454;
    public static int color2132017455 = 2132017455;
    public static int color2132017522 = 2132017522;
    public static int color2132017537 = 2132017537;
    // Music
    public static int bottomSheetTheme = R.style.MusicBottomSheetTheme;
    public static int bottomSheetStyle = R.style.MusicBottomSheetStyle;
    // reminders
    public static int pickerTheme = R.style.reminders_picker;
    public static int alertDialogTheme = R.style.VmakerAlertDialogTheme;
    // quote cards
    public static int dialogTheme = R.style.QcardsDialogTheme;
}
