/*
 * Returns an Executor that posts each command to the main thread's looper for later execution.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorUtils {
    private ExecutorUtils() {
    }

    public static Executor executor() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
