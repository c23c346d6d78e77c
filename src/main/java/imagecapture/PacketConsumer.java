package imagecapture;

import app.proxy.NodeData;
import app.proxy.NodeTask;
import function.Consumer;

public final class PacketConsumer implements Consumer {
    public final ProcessingStage stage;
    // 0 main packet, 1 postview packet.
    public final int kind;

    public PacketConsumer(ProcessingStage stage, int kind) {
        this.stage = stage;
        this.kind = kind;
    }

    // NodeTask numbers the other way round: 1 main, 0 postview.
    @Override
    public void accept(Object packet) {
        stage.executor.execute(new NodeTask(stage, (NodeData) packet, kind == 0 ? 1 : 0));
    }
}
