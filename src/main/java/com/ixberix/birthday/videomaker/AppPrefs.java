/*
 * Keeps one SharedPreferences file, opened under the literal name "appData", in a static field and
 * exposes static getters and setters for strings, ints and booleans over it. Each method checks
 * that field first: when it is set, the method reads or writes through it; otherwise the method
 * calls init with the given Context and falls back to a fixed result. Because the field is shared
 * by all callers for the life of the process, one successful init serves every later call. A first
 * write sticks only if init, or some earlier call, has already loaded the file.
 */
package com.ixberix.birthday.videomaker;

import android.content.Context;
import android.content.SharedPreferences;

// Static access to the "appData" preferences. While they are not loaded yet,
// a call only loads them and does not read or write the value.
public class AppPrefs {

    /**
     * Null until init receives a non-null Context, and never cleared afterwards.
     * Context.getSharedPreferences returns the same instance for the same name within a process,
     * so repeated loads all point at one file.
     */
    private static SharedPreferences preferences;

    /**
     * A null Context leaves the field unchanged, so every later call keeps taking the loading
     * path. MODE_PRIVATE keeps the file readable only by this app.
     */
    public static void init(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        }
    }

    public static void putString(Context context, String key, String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once, so a getString right after this sees the
            // new value. The disk write happens in the background and reports no failure.
            editor.apply();
            return;
        }

        init(context);
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
            return;
        }

        init(context);
    }

    /**
     * An absent key and the loading call both return the empty string, so a caller cannot tell a
     * stored empty string from a missing or unloaded one.
     */
    public static String getString(Context context, String key) {
        if (preferences != null) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException instead of returning the default.
            return preferences.getString(key, "");
        }

        init(context);

        return "";
    }

    /**
     * An absent key and the loading call both give 0, so a counter read before the file is loaded
     * starts at 0.
     */
    public static int getInt(Context context, String key) {
        if (preferences != null) {
            return preferences.getInt(key, 0);
        }

        init(context);

        return 0;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
            return;
        }

        init(context);
    }

    /**
     * The third argument is used as the default only once the file is loaded. On the loading call
     * the method returns false whatever was passed, so getBoolean(ctx, k, true) gives false the
     * first time.
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        if (preferences != null) {
            return preferences.getBoolean(key, value);
        }

        init(context);

        return false;
    }
}
