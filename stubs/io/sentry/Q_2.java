// Stand-in for the Sentry SDK's executor service (io.sentry.SentryExecutorService): only its close.
package io.sentry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class Q_2 {
    public final ExecutorService s;

    public Q_2(ExecutorService s) {
        this.s = s;
    }

    public void k(long timeoutMillis) {
        s.shutdown();
        try {
            if (!s.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                s.shutdownNow();
            }
        } catch (InterruptedException e) {
            s.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
