/*
 * Runnable that reports a capture error to the request's app callback. Only kind 5 does this; any
 * other kind runs as a no-op.
 */
package capture;

import camera.CaptureException;
import function.Consumer;

public final class RequestTask implements Runnable {
    public final int kind;
    public final CaptureRequest request;
    public final CaptureException error;

    public RequestTask(int kind, CaptureRequest request, CaptureException error) {
        this.kind = kind;
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ((Consumer) request.appCallback).accept(error);
        }
    }
}
