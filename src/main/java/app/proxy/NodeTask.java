/*
 * Runnable that hands one NodeData to a ProcessingNode and uses kind to pick the main or postview
 * path.
 */
package app.proxy;

public final class NodeTask implements Runnable {
    public final ProcessingNode node;
    public final NodeData data;
    // 1 main image, 0 postview.
    public final int kind;

    public NodeTask(ProcessingNode node, NodeData data, int kind) {
        this.node = node;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 takes the postview path, not only 0.
        if (kind == 1) {
            node.processMain(data);
        } else {
            node.processPostview(data);
        }
    }
}
