/*
 * Camera wrapper that holds the ContextHolder it was built with, fixed for the camera's lifetime.
 */
package capture;

import cameraimpl.ContextHolder;

public class Camera {
    // Null until the processing pipeline is ready; its value is then a processing.Pipeline.
    public final ContextHolder processor;

    public Camera(ContextHolder processor) {
        this.processor = processor;
    }
}
