/*
 * Writes an error-level message with its Throwable to android.util.Log.
 */
package logging;

public final class PlatformLog {
    private PlatformLog() {
    }

    public static void logError(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
