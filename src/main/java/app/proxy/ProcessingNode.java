package app.proxy;

import java.util.concurrent.Executor;

import imagecapture.ProcessingStage;

// The processing stage that NodeCallback feeds, with the default converter chain.
public class ProcessingNode extends ProcessingStage {
    public ProcessingNode(Executor executor) {
        super(executor, null);
    }
}
