/*
 * Looks up the camera service and caches the ids of the available cameras.
 */
package cameracore;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.util.concurrent.Executor;

public class CameraSystem {
    public Executor executor;
    public String[] cameraIds;

    public CameraSystem(Executor executor) {
        this.executor = executor;
    }

    public void initialize(Context c) throws CameraAccessException {
        CameraManager manager = (CameraManager) c.getSystemService(Context.CAMERA_SERVICE);
        // Without the service there are no ids to read, so initialize fails instead of leaving
        // cameraIds unset without notice.
        if (manager == null) {
            throw new IllegalStateException("No camera service.");
        }
        // getCameraIdList may throw CameraAccessException, which passes to the caller; cameraIds
        // stays null until a call succeeds.
        cameraIds = manager.getCameraIdList();
    }
}
