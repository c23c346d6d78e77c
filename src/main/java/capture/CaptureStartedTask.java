/*
 * Runnable that tells the request's app callback that the capture has started; appCallback must be
 * a function.Consumer.
 */
package capture;

import function.Consumer;

public final class CaptureStartedTask implements Runnable {
    public final CaptureRequest request;

    public CaptureStartedTask(CaptureRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        ((Consumer) request.appCallback).accept("capture started");
    }
}
