/*
 * Updates the node's pending request. Kinds 0 and 1 store the value as the request waiting for the
 * next image, and kind 2 clears the pending request and fails it with the given Throwable.
 */
package imagecapture;

import app.proxy.ProcessingRequest;
import capture.NodeState;
import function.Consumer;

public final class RequestConsumer implements Consumer {
    public final NodeState node;
    public final int kind;

    public RequestConsumer(NodeState node, int kind) {
        this.node = node;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (kind == 2) {
            ProcessingRequest request = (ProcessingRequest) node.pending;
            if (request != null) {
                node.pending = null;
                // If nothing is pending, the error is dropped.
                request.tracker.resultCompleter.setException((Throwable) value);
            }
            return;
        }
        // Kind 0 (camera reader) and kind 1 (isolated reader of a virtual camera) alike: the next
        // image belongs to this request.
        node.pending = value;
    }
}
