/*
 * Mutable state of one capture node: a pending value, an isolated image reader, capture input and
 * output, and the main and secondary readers.
 */
package capture;

import cameracore.SafeCloseReader;
import cameraimpl.ImageReaderHandle;
import imagecapture.CaptureInput;
import imagecapture.CaptureOutput;

public class NodeState {
    public Object pending;
    public ImageReaderHandle isolatedReader;
    public CaptureInput input;
    public SafeCloseReader mainReader;
    public SafeCloseReader secondaryReader;
    public CaptureOutput output;
}
