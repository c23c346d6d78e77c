/*
 * Static wrapper that writes a tagged debug message to Android Log.
 */
package util;

import android.util.Log;

public final class CameraLogger {
    private CameraLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
