/*
 * Reacts to camera capture events for the request pending on a node. A started capture is reported
 * on the request's callback executor, and a failed capture fails the request's result.
 */
package imagecapture;

import app.proxy.ProcessingRequest;
import camera.CaptureException;
import cameraimpl.CaptureCallback;
import capture.CaptureRequest;
import capture.CaptureStartedTask;
import capture.NodeState;

public final class NodeCaptureCallback extends CaptureCallback {
    // Only kind 0 is used.
    public final int kind;
    public final NodeState node;

    public NodeCaptureCallback(int kind, NodeState node) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public void onCaptureStarted(int id) {
        ProcessingRequest request = (ProcessingRequest) node.pending;
        // Aborted requests are skipped, and pending is left in place here, so a later image still
        // finds its request.
        if (request != null && !request.tracker.aborted) {
            CaptureRequest app = request.tracker.request;
            // The task runs on the app's executor, not on the thread that delivers camera
            // callbacks.
            app.callbackExecutor.execute(new CaptureStartedTask(app));
        }
    }

    // No image will come for a failed capture, so the request is dropped here.
    @Override
    public void onCaptureFailed(int id, Object failure) {
        ProcessingRequest request = (ProcessingRequest) node.pending;
        if (request != null) {
            node.pending = null;
            request.tracker.resultCompleter.setException(new CaptureException("Capture request failed: " + failure));
        }
    }
}
