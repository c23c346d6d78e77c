/*
 * Receives an event together with a ReplyCallback through which the handler answers it.
 */
package lifecycle;

import io.sentry.internal.debugmeta.ReplyCallback;

public interface Lifecycle {
    void handleRequest(Object event, ReplyCallback callback);
}
