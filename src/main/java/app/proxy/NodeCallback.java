/*
 * Receives NodeData for a ProcessingNode and, unless the data's request tracker is aborted,
 * schedules a NodeTask on the node's executor. The kind field picks which task variant runs, and
 * an aborted request has its image closed instead of being processed.
 */
package app.proxy;

import function.Consumer;
import util.Logs;

public final class NodeCallback
implements Consumer {
    public final int kind;
    public final ProcessingNode node;

    public NodeCallback(ProcessingNode processingNode, int n) {
        this.kind = n;
        this.node = processingNode;
    }

    @Override
    public final void accept(Object object) {
        int n = this.kind;
        NodeData nodeData = (NodeData)object;
        ProcessingNode processingNode = this.node;
        // Kind 0 falls out of the switch into the block below and submits task variant 1; every
        // other kind submits variant 0 and also logs a warning when the request is aborted.
        switch (n) {
            default: {
                if (nodeData.request.tracker.aborted) {
                    Logs.warn("ProcessingNode", "The postview image is closed due to request aborted");
                    // No task is scheduled for this data, so the image is closed here.
                    nodeData.image.close();
                    return;
                }
                processingNode.executor.execute(new NodeTask(processingNode, nodeData, 0));
                return;
            }
            case 0: 
        }
        if (nodeData.request.tracker.aborted) {
            nodeData.image.close();
            return;
        }
        processingNode.executor.execute(new NodeTask(processingNode, nodeData, 1));
    }
}
