/*
 * Creates a ProcessingNode that runs on the given executor.
 */
package imagecapture;

import android.hardware.camera2.CameraCharacteristics;

import java.util.concurrent.Executor;

import app.proxy.ProcessingNode;

// The capture node's name for the processing node; the characteristics are not read.
public class ProcessingStage extends ProcessingNode {
    public ProcessingStage(Executor executor, CameraCharacteristics characteristics) {
        super(executor);
    }
}
