/*
 * Pairs an image with the capture stage it belongs to.
 */
package capture;

import camera.ImageProxy;

public class StagedImage {
    public final CaptureStage stage;
    public final ImageProxy image;

    public StagedImage(CaptureStage stage, ImageProxy image) {
        this.stage = stage;
        this.image = image;
    }
}
