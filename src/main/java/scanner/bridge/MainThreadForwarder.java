/*
 * Turns a scan outcome or an exception into a task posted to the main thread's Handler, where the
 * result callback is answered.
 */
package scanner.bridge;

import android.os.Handler;
import android.os.Looper;

import channel.MethodResultCallback;
import function.UnaryFunction;
import lang.Done;
import result.ScanOutcome;
import tasks.MainThreadTask;

/**
 * Forwards a scan outcome or an error to the result callback on the main thread.
 */
public final class MainThreadForwarder implements UnaryFunction {
    public final int kind;
    public final MethodResultCallback data;

    public MainThreadForwarder(MethodResultCallback callback, int kind) {
        this.kind = kind;
        this.data = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 posts the outcome; any other kind casts the argument to Exception and posts a
        // DispatchTask of kind 0, which maps it to an error code. A new main-looper Handler is
        // created on each call, and the return value is Done.INSTANCE either way.
        switch (kind) {
            case 0:
                ScanOutcome outcome = (ScanOutcome) obj;
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(29, data, outcome));
                return Done.INSTANCE;

            default:
                Exception ex = (Exception) obj;

                new Handler(Looper.getMainLooper()).post(new DispatchTask(0, ex, data));
                return Done.INSTANCE;
        }
    }
}
