/*
 * Holds one numeric dimension id and, as largeIcon, the launcher mipmap id.
 */
package com.ixberix.birthday.videomaker;

public abstract class DimenIds {
    public static int dimen2131755008 = 2131755008;
    // reminders
    public static int largeIcon = R.mipmap.ic_launcher;
}
