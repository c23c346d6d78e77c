/*
 * Tracks the lifecycle of one capture request: abort and completion flags, the completer for its
 * result, and the retry queue it came from.
 */
package capture;

import future.FutureCompleter;

public class RequestCallback {
    public final CaptureRequest request;
    public final RetryQueue retryQueue;
    public final FutureCompleter resultCompleter;
    public boolean aborted;
    public boolean captureCompleted;
    private boolean finished;

    public RequestCallback(CaptureRequest request, RetryQueue retryQueue, FutureCompleter resultCompleter) {
        this.request = request;
        this.retryQueue = retryQueue;
        this.resultCompleter = resultCompleter;
    }

    // Frees the queue for its next request; a request can finish only once.
    public void finishCapture() {
        // A second call throws, so a duplicate completion is reported instead of freeing the queue
        // twice.
        if (finished) {
            throw new IllegalStateException("The callback can only complete once.");
        }
        finished = true;
        // The slot is cleared only while this request still holds it, so a late finish cannot free
        // another request's turn.
        if (retryQueue != null && retryQueue.running == request) {
            retryQueue.running = null;
        }
    }
}
