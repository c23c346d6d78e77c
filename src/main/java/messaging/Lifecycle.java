/*
 * Handles method-call arguments and answers through the supplied ReplyCallback.
 */
package messaging;

import io.sentry.internal.debugmeta.ReplyCallback;

public interface Lifecycle {
    void onMethodCall(Object arguments, ReplyCallback callback);
}
