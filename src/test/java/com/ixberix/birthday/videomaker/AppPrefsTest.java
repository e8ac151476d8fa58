package com.ixberix.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void storesValuesInTheAppDataFile() {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.init(context);
        AppPrefs.putString(context, "local", "de");
        AppPrefs.putBoolean(context, "is_show_intro", true);
        AppPrefs.putInt(context, "count", 3);

        assertEquals("de", context.getSharedPreferences("appData", Context.MODE_PRIVATE).getString("local", null));
        assertEquals("de", AppPrefs.getString(context, "local"));
        assertTrue(AppPrefs.getBoolean(context, "is_show_intro", false));
        assertEquals(3, AppPrefs.getInt(context, "count"));
        assertEquals("", AppPrefs.getString(context, "missing"));
    }
}
