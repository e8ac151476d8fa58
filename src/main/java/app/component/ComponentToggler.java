/*
 * Turns an app component on or off through PackageManager, and skips the change when the current
 * state already matches. A component still in its default state is counted as disabled for that
 * check. Errors are logged, not thrown.
 */
package app.component;

import androidx.work.Logger;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public abstract class ComponentToggler {
    private static final String TAG = Logger.tagWithPrefix("PackageManagerHelper");

    /**
     * The ComponentName is built from this app's package and the given class name.
     */
    private static int getComponentEnabledState(Context context, String className) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className));
    }

    // The DEFAULT state is the manifest default and falls back to the given value; otherwise only ENABLED counts as enabled.
    private static boolean resolveEnabled(int state, boolean defaultEnabled) {
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        return defaultEnabled;
    }

    public static void setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
        try {
            // The default passed is false. For example, a component in DEFAULT state asked to be
            // disabled is skipped, while one asked to be enabled is written as ENABLED.
            if (enabled == resolveEnabled(getComponentEnabledState(context, cls.getName()), false)) {
                Logger.get().info(TAG, "Skipping component enablement for " + cls.getName());
                return;
            }
            // DONT_KILL_APP keeps the app process from being killed on the change.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls.getName()), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Logger.get().info(TAG, cls.getName() + " " + (enabled ? "enabled" : "disabled"));
        } catch (Exception e) {
            Logger.get().error(TAG, cls.getName() + "could not be " + (enabled ? "enabled" : "disabled"), e);
        }
    }
}
