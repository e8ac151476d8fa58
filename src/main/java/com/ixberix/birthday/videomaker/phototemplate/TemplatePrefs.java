/*
 * Keeps one SharedPreferences handle for the private "appTemplate" file in a static field and
 * reads or writes strings and Serializable objects through it, with ObjectStringCodec turning
 * objects into strings and back. Each accessor opens the file from the given context on first use.
 * A null context before the first open leaves the handle null, and reads then return "" or null.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixberix.birthday.videomaker.ultil.ObjectStringCodec;

import java.io.Serializable;

public class TemplatePrefs {

    /**
     * This handle is shared by every caller in the process and is set only by initPreferences,
     * which does nothing for a null context.
     */
    private static SharedPreferences preferences;

    /**
     * The first call in a process opens the file and then reads the value ("" when absent).
     */
    public static String getPreference(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        if (preferences != null) {
            return preferences.getString(key, "");
        }
        return "";
    }

    public static Object getObject(Context context, String key) {
        if (preferences == null) {
            initPreferences(context);
        }
        if (preferences != null) {
            String data = preferences.getString(key, "");
            return ObjectStringCodec.deserialize(data);
        }
        // This line runs only while the handle is still null. It tries the open again, but this
        // call returns null either way.
        initPreferences(context);
        return null;
    }

    public static void initPreferences(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("appTemplate", Context.MODE_PRIVATE);
        }
    }

    /**
     * The first write in a process opens the file and then stores this value.
     */
    public static void putPreference(Context context, String key, String value) {
        if (preferences == null) {
            initPreferences(context);
        }
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        } else {
            initPreferences(context);
        }
    }

    public static void putObject(Context context, String key, Serializable value) {
        if (preferences == null) {
            initPreferences(context);
        }
        if (preferences != null) {
            try {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, ObjectStringCodec.serialize(value));
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initPreferences(context);
        }
    }
}
