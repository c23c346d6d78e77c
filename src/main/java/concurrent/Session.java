/*
 * Completer for a CompletedFuture. set and setException pass straight through and return the
 * future's answer, and cancellation listeners run only when the future ends cancelled.
 */
package concurrent;

import java.util.concurrent.Executor;

import future.FutureCompleter;
import futures.CompletedFuture;

public class Session implements FutureCompleter {
    public final CompletedFuture future;

    public Session(CompletedFuture future) {
        this.future = future;
    }

    @Override
    public boolean set(Object value) {
        return future.set(value);
    }

    @Override
    public boolean setException(Throwable t) {
        return future.setException(t);
    }

    public void addCancellationListener(Runnable r, Executor e) {
        // Checked inline so that the executor only sees r, and only after a cancel.
        future.addListener(() -> {
            if (future.isCancelled()) {
                e.execute(r);
            }
        }, Runnable::run);
    }
}
