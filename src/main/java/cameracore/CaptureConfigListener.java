/*
 * Receives the transformation info to apply to a capture config.
 */
package cameracore;

public interface CaptureConfigListener {
    void applyCaptureConfig(TransformationInfo info);
}
