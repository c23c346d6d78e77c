// Stand-in for the Sentry SDK's lazily opened breadcrumb queue (io.sentry.cache.PersistingScopeObserver's lazy QueueFile).
package io.sentry.cache;

import java.util.function.Supplier;

public class LazyQueue {
    private final Supplier<Object> open;
    private Object queue;

    public LazyQueue(Supplier<Object> open) {
        this.open = open;
    }

    public synchronized Object getValue() {
        if (queue == null) {
            queue = open.get();
        }
        return queue;
    }
}
