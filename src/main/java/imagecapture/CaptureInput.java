/*
 * Describes one capture input: its image size, its input and output formats, whether the camera is
 * virtual, and the edges that carry requests and errors. The camera callbacks and surfaces are
 * filled in after construction.
 */
package imagecapture;

import android.util.Size;

import java.util.List;

import cameraimpl.CaptureCallback;
import cameraimpl.ImmediateSurface;
import processing.Edge;

public class CaptureInput {
    public final Size size;
    public final int inputFormat;
    /**
     * The list is kept by reference, not copied.
     */
    public final List<Integer> outputFormats;
    public final boolean virtualCamera;
    // Capture requests arrive on requestEdge, capture errors on errorEdge.
    public final Edge requestEdge;
    public final Edge errorEdge;
    /**
     * This field and the four below are mutable and stay null until they are assigned after
     * construction.
     */
    public CaptureCallback cameraCallback;
    public CaptureCallback secondaryCameraCallback;
    public ImmediateSurface surface;
    public ImmediateSurface secondarySurface;
    public ImmediateSurface postviewSurface;

    public CaptureInput(Size size, int inputFormat, List<Integer> outputFormats, boolean virtualCamera, Edge requestEdge, Edge errorEdge) {
        this.size = size;
        this.inputFormat = inputFormat;
        this.outputFormats = outputFormats;
        this.virtualCamera = virtualCamera;
        this.requestEdge = requestEdge;
        this.errorEdge = errorEdge;
    }
}
