/*
 * Loads a drawable by resource id, first through AppCompat so vector and themed resources resolve,
 * and otherwise through ResourcesCompat. Both public methods go through loadDrawable: the first
 * uses one context for both roles with a caller theme, the second loads from another package's
 * context without a theme. A shared volatile flag turns the AppCompat path off for the whole
 * process once its classes are found missing.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public abstract class DrawableLoader {
    // Switched off for good once the AppCompat classes turn out to be missing.
    private static volatile boolean vectorEnabled = true;

    public static Drawable getDrawable(Context context, int resId,
                                       Resources.Theme theme) {
        return loadDrawable(context, context, resId, theme);
    }


    public static Drawable getDrawableFromContext(Context context,
                                                  Context packageContext,
                                                  int resId) {
        return loadDrawable(context, packageContext, resId, null);
    }


    private static Drawable loadDrawable(Context context,
                                         Context packageContext,
                                         int resId, Resources.Theme theme) {
        try {

            if (vectorEnabled) {
                return loadAppCompatDrawable(packageContext, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // From here on, every call in the process skips AppCompat and goes straight to
            // ResourcesCompat.
            vectorEnabled = false;
        } catch (IllegalStateException e) {
            // Rethrown when the resource belongs to the caller's own package; for another package,
            // ContextCompat loads it instead. A Resources.NotFoundException is swallowed and falls
            // through to ResourcesCompat.
            if (context.getPackageName().equals(packageContext.getPackageName())) {
                throw e;
            }

            return ContextCompat.getDrawable(packageContext, resId);
        } catch (Resources.NotFoundException e) {
        }

        // Falls back to plain resources, using the context's theme when none is given.
        return loadResourcesDrawable(packageContext, resId,
                theme == null ? packageContext.getTheme() : theme);
    }


    private static Drawable loadResourcesDrawable(Context context, int resId,
                                                  Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }


    private static Drawable loadAppCompatDrawable(Context context, int resId,
                                                  Resources.Theme theme) {
        // The theme is applied by wrapping the context, and the override configuration copies the
        // theme's resource configuration so the wrapper resolves resources under the same
        // configuration.
        if (theme != null) {
            context = new ContextThemeWrapper(context, theme);
            ((ContextThemeWrapper) context).applyOverrideConfiguration(theme.getResources().getConfiguration());
        }

        return AppCompatResources.getDrawable(context, resId);
    }
}
