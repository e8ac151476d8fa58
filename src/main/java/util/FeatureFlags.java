package util;

import android.os.Build;

/** Platform features that callers check before using them. */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** View property animations (ViewPropertyAnimator alpha fades) need API 14. */
    public static boolean supportsViewPropertyAnimator() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
