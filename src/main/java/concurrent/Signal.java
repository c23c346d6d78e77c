/*
 * One-shot flag backed by a future: fire completes it, isFired reports whether it is done, and
 * listeners run once it has fired.
 */
package concurrent;

import java.util.concurrent.Executor;

import futures.CompletedFuture;

public class Signal {
    private final CompletedFuture fired = new CompletedFuture(2, null);

    public void fire() {
        fired.set(null);
    }

    public boolean isFired() {
        return fired.isDone();
    }

    public void addListener(Runnable r, Executor e) {
        fired.addListener(r, e);
    }
}
