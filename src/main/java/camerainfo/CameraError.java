/*
 * Checked exception that wraps a CameraAccessFailure as its cause.
 */
package camerainfo;

import compat.CameraAccessFailure;

public class CameraError extends Exception {
    public CameraError(CameraAccessFailure cause) {
        super(cause);
    }
}
