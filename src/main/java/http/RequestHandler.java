/*
 * Runs a request through the given executor and reports the outcome to the callback.
 */
package http;

import io.ably.lib.types.Callback;

public interface RequestHandler {
    void executeRequest(RequestExecutor executor, Callback callback);
}
