package com.ixberix.birthday.videomaker;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * "Starts" the app without an emulator: resolves the launcher activity from the manifest, runs it under
 * Robolectric and prints the view tree. Not matched by surefire's default includes; run with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends android.app.Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        try (ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
            android.app.Activity a = c.get();
            System.out.println("launched " + cls.getName() + " title=\"" + a.getTitle() + "\"");
            dump(a.getWindow().getDecorView(), "");
        }
    }

    private static void dump(View v, String indent) {
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                s.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                s.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            s.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            s.append(" (hidden)");
        }
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
