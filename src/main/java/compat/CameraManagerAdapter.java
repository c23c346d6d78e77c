/*
 * Wraps CameraManager so that listing camera ids throws this package's CameraAccessFailure instead
 * of CameraAccessException.
 */
package compat;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class CameraManagerAdapter {
    public final CameraManager manager;

    public CameraManagerAdapter(CameraManager manager) {
        this.manager = manager;
    }

    public String[] getCameraIdList() throws CameraAccessFailure {
        try {
            return manager.getCameraIdList();
        } catch (CameraAccessException e) {
            // The original exception is kept as the cause.
            throw new CameraAccessFailure(e);
        }
    }
}
