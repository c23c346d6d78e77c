package messaging;

import io.sentry.internal.debugmeta.c_2;

public interface Lifecycle {
    void onMethodCall(Object arguments, c_2 callback);
}
