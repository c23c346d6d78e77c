package lifecycle;

import io.sentry.internal.debugmeta.c_2;

public interface Lifecycle {
    void handleRequest(Object event, c_2 callback);
}
