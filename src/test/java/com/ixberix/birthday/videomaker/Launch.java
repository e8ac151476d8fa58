package com.ixberix.birthday.videomaker;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Starts" the app without an emulator: starts the local backend, resolves the launcher activity from
 * the manifest, runs it under Robolectric and follows the activities it starts (pressing a screen's
 * confirm or next button when it waits for one), printing each screen's view tree as it opens. Not
 * matched by surefire's default includes; run with
 * mvn -q test -Dtest=Launch            (a first run: Splash, language, intro, Home)
 * mvn -q test -Dtest=Launch#twoRuns    (then a second run, which goes straight to Home)
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** The buttons that move a waiting screen on: the language list's confirm and the intro's next. */
    private static final String[] NEXT = {"imageFirst", "nextButton"};

    /** Before the application is created, so that the remote config's URLs name the port served. */
    @org.junit.BeforeClass
    public static void startBackend() throws Exception {
        stubs.BackendServer.startShared();
    }

    @Test
    public void launch() throws Exception {
        run();
    }

    @Test
    public void twoRuns() throws Exception {
        run();
        System.out.println("---- second run ----");
        run();
    }

    /** Runs from the launcher until Home opens; returns the names of the screens in order. */
    static java.util.List<String> run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        java.util.List<String> screens = new java.util.ArrayList<>();
        System.out.println("==== backend " + System.getProperty("backend.url") + ", remote config redirect_url="
                + MyApplication.remoteConfig.getString("redirect_url"));
        for (int step = 0; intent != null && step < 8; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            Activity a = c.get();
            screens.add(cls.getSimpleName());
            System.out.println("==== opened " + cls.getName() + " title=\"" + a.getTitle() + "\"");
            dump(a.getWindow().getDecorView(), "");
            if (cls.getSimpleName().equals("HomeActivity")) break;
            intent = next(a);
            c.pause().stop().destroy();
        }
        return screens;
    }

    /** Lets the screen's timers run and returns what it starts, pressing its confirm/next button while it waits. */
    static Intent next(Activity a) {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            Intent started = shadowOf(a).getNextStartedActivity();
            if (started != null) return started;
            for (String name : NEXT) {
                View b = a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
                if (b != null) b.performClick();
            }
        }
        return null;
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
