/*
 * Sends each message to Android's debug log under the caller's tag.
 */
package logging;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
