// Stand-in for CameraX's camera info (androidx.camera.core.CameraInfo): only its two state observables.
package androidx.camera.core;

public class CameraInfo {
    public final Object cameraState;
    public final Object zoomState;

    public CameraInfo(Object cameraState, Object zoomState) {
        this.cameraState = cameraState;
        this.zoomState = zoomState;
    }

    public Object getCameraState() {
        return cameraState;
    }

    public Object getZoomState() {
        return zoomState;
    }
}
