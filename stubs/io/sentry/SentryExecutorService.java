// Stand-in for the Sentry SDK's executor service (io.sentry.SentryExecutorService): only its close.
package io.sentry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class SentryExecutorService {
    public final ExecutorService executorService;

    public SentryExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public void close(long timeoutMillis) {
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
