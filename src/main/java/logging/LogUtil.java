/*
 * Static helpers that write warning and verbose messages to android.util.Log without a Throwable.
 */
package logging;

public final class LogUtil {
    private LogUtil() {
    }

    public static void warning(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
