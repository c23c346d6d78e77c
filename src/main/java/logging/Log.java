/*
 * Thin static wrappers over android.util.Log: four fixed-level methods pass tag and message
 * straight through, while log picks the level from a numeric priority and also forwards a
 * Throwable. Callers holding a priority value use log; the others name the level directly.
 */
package logging;

public final class Log {
    private Log() {
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    // priority uses android.util.Log's levels (2 VERBOSE .. 6 ERROR); anything else logs as ERROR.
    public static void log(int priority, String tag, String msg, Throwable t) {
        // For example, priority 5 reaches Log.w, while 7 or 0 fall to the default branch and log
        // at error level.
        switch (priority) {
            case 2:
                android.util.Log.v(tag, msg, t);
                break;
            case 3:
                android.util.Log.d(tag, msg, t);
                break;
            case 4:
                android.util.Log.i(tag, msg, t);
                break;
            case 5:
                android.util.Log.w(tag, msg, t);
                break;
            default:
                android.util.Log.e(tag, msg, t);
                break;
        }
    }
}
