/*
 * Static wrappers writing tagged debug and warning messages to Android Log.
 */
package util;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
