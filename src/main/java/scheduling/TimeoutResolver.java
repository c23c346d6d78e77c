/*
 * Finishes a Session when a Signal fires or when a delay posted on a Handler runs out.
 */
package scheduling;

import concurrent.Session;
import concurrent.Signal;
import concurrent.StateListener;
import executor.HandlerExecutor;

// Only kind 3 exists: the session completes with null on the signal or at the timeout.
public class TimeoutResolver implements StateListener {
    public final Signal signal;
    public final HandlerExecutor executor;
    public final long timeoutMs;

    public TimeoutResolver(Signal signal, HandlerExecutor executor, long timeoutMs, int kind) {
        this.signal = signal;
        this.executor = executor;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public Object onCameraEvent(Session session) {
        Runnable timeout = () -> session.set(null);
        // The delayed runnable is kept in a variable so the signal listener can remove that exact
        // callback.
        executor.handler.postDelayed(timeout, timeoutMs);
        signal.addListener(() -> {
            executor.handler.removeCallbacks(timeout);
            session.set(null);
        }, executor);
        // The returned text, such as "TimeoutResolver[500ms]", is what FutureAdapter stores as the
        // future's tag.
        return "TimeoutResolver[" + timeoutMs + "ms]";
    }
}
