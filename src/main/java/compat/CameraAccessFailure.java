/*
 * CameraAccessError subtype thrown by CameraManagerAdapter when listing camera ids fails.
 */
package compat;

import android.hardware.camera2.CameraAccessException;

public class CameraAccessFailure extends CameraAccessError {
    public CameraAccessFailure(CameraAccessException cause) {
        super(cause);
    }
}
