/*
 * Static wrappers over Android Log for warning and debug messages with a tag.
 */
package util;

import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
