/*
 * Checked exception that wraps camera2's CameraAccessException as its cause.
 */
package compat;

import android.hardware.camera2.CameraAccessException;

public class CameraAccessError extends Exception {
    public CameraAccessError(CameraAccessException cause) {
        super(cause);
    }
}
