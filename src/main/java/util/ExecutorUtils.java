/*
 * Supplies executors: one running tasks on the caller's thread, several on the main looper, and
 * one shared, lazily created I/O pool.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.HandlerExecutor;

public final class ExecutorUtils {
    private static ExecutorService io;

    private ExecutorUtils() {
    }

    public static Executor directExecutor() {
        return Runnable::run;
    }

    public static HandlerExecutor mainExecutor() {
        // Each call wraps a new Handler on the main looper; instances are not shared.
        return new HandlerExecutor(new Handler(Looper.getMainLooper()));
    }

    public static Executor mainThreadExecutor() {
        return mainExecutor();
    }

    /**
     * synchronized, so concurrent first calls create only one pool.
     */
    public static synchronized Executor ioExecutor() {
        if (io == null) {
            // Daemon threads, so idle I/O workers never keep the process alive.
            io = Executors.newCachedThreadPool(r -> {
                // The pool grows on demand, reuses idle threads, and names every worker io.
                Thread t = new Thread(r, "io");
                t.setDaemon(true);
                return t;
            });
        }
        return io;
    }

    // The ReplyCallback kind 1 callback touches state owned by the main thread.
    public static Executor getExecutor() {
        return mainExecutor();
    }
}
