/*
 * Caches the last camera list and refresh error for a camera manager. Only update is synchronized,
 * and cameras stays null until the first non-null list arrives.
 */
package presence;

import java.util.List;

import camerainfo.CameraError;

public final class CameraPresenceSource {
    // A CameraManagerAdapter.
    public final Object cameraManager;
    public List cameras;
    public CameraError lastError;

    public CameraPresenceSource(Object cameraManager) {
        this.cameraManager = cameraManager;
    }

    // A failed refresh keeps the last known list and records the error; a good one clears it.
    public synchronized void update(List cameras, CameraError error) {
        if (cameras != null) {
            this.cameras = cameras;
        }
        lastError = error;
    }
}
