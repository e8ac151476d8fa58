package setup;

import android.app.Activity;
import android.util.DisplayMetrics;

import display.DisplayInfo;

/** Common start-up of the app's base activity: records the screen size the layouts are sized from. */
public final class ActivitySetup {
    private ActivitySetup() {
    }

    public static void apply(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        DisplayInfo.screenWidth = metrics.widthPixels;
    }
}
