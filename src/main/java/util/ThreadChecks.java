/*
 * Throws IllegalStateException unless called on the application's main looper thread.
 */
package util;

import android.os.Looper;

public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static void checkMainThread() {
        Checks.checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread());
    }
}
