package app.proxy;

import imagecapture.ProcessingStage;

public final class NodeTask implements Runnable {
    public final ProcessingStage node;
    public final NodeData data;
    // 1 main image, 0 postview.
    public final int kind;

    public NodeTask(ProcessingStage node, NodeData data, int kind) {
        this.node = node;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            node.processMain(data);
        } else {
            node.processPostview(data);
        }
    }
}
