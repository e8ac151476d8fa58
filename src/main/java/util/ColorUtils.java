package util;

import android.content.Context;
import android.content.res.TypedArray;

/** Colours read from the current theme. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour the theme gives the attribute, or 0 when it gives none. */
    public static int resolveAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The platform's normal control colour, used for disabled states. */
    public static int resolveDefault(Context context) {
        return resolveAttr(context, android.R.attr.colorControlNormal);
    }
}
