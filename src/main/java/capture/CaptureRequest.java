/*
 * State for one capture requested by the app: the executor its callbacks run on, a mutable retry
 * count, and the app's event consumer.
 */
package capture;

import java.util.concurrent.Executor;

public class CaptureRequest {
    public final Executor callbackExecutor;
    public int remainingRetries;
    // A function.Consumer of capture events: "capture started", then the error if it fails.
    public final Object appCallback;

    public CaptureRequest(Executor callbackExecutor, int remainingRetries, Object appCallback) {
        this.callbackExecutor = callbackExecutor;
        this.remainingRetries = remainingRetries;
        this.appCallback = appCallback;
    }
}
