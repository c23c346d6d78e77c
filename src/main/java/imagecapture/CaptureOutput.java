/*
 * Carries the output edges for images and postview images, together with the input format and the
 * output formats.
 */
package imagecapture;

import java.util.List;

import processing.Edge;

public class CaptureOutput {
    public final Edge imageEdge;
    public final Edge postviewEdge;
    public final int inputFormat;
    /**
     * This list is kept by reference, exactly as it was given.
     */
    public final List<Integer> outputFormats;

    public CaptureOutput(Edge imageEdge, Edge postviewEdge, int inputFormat, List<Integer> outputFormats) {
        this.imageEdge = imageEdge;
        this.postviewEdge = postviewEdge;
        this.inputFormat = inputFormat;
        this.outputFormats = outputFormats;
    }
}
