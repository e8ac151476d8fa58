/*
 * Writes a display cutout mode into given window attributes; callers apply them with
 * setAttributes.
 */
package app.dialogs;

import android.view.WindowManager;

public abstract class WindowUtils {

    public static void setDisplayCutoutMode(WindowManager.LayoutParams attributes, int layoutInDisplayCutoutMode) {
        attributes.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
