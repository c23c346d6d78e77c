/*
 * Pairs one processing request with the captured image it applies to; ProcessingNode closes that
 * image when it is done.
 */
package app.proxy;

import camera.ImageProxy;

public class NodeData {
    public final ProcessingRequest request;
    public final ImageProxy image;

    public NodeData(ProcessingRequest request, ImageProxy image) {
        this.request = request;
        this.image = image;
    }
}
