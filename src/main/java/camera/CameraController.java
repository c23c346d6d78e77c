/*
 * Mutable camera state: the lifecycle state, the last device error, the opened device and the
 * session releases still pending, plus a debug logger.
 */
package camera;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class CameraController {
    public Set<PendingClose> pendingCloses = new HashSet<>();
    public CameraState state = CameraState.INITIALIZED;
    public int deviceError;
    public CameraDevice cameraDevice;

    public void debugLog(String message, Throwable throwable) {
        Log.d("Camera2CameraImpl", message, throwable);
    }
}
