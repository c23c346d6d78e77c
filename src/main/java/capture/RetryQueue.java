/*
 * Runs queued capture requests strictly one at a time: processNext polls and starts the head only
 * when nothing is running.
 */
package capture;

import function.Consumer;

import java.util.ArrayDeque;
import java.util.Deque;

public class RetryQueue {
    public final Deque<CaptureRequest> requests = new ArrayDeque<>();
    // Starts a request on the camera; RequestCallback.finishCapture clears running.
    public final Consumer starter;
    public CaptureRequest running;

    public RetryQueue(Consumer starter) {
        this.starter = starter;
    }

    public void processNext() {
        // Does nothing while a request runs or when none are waiting; once finishCapture clears
        // running, the next processNext starts the following request.
        if (running != null || requests.isEmpty()) {
            return;
        }
        running = requests.poll();
        starter.accept(running);
    }
}
