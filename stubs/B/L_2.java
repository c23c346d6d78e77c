// Stand-in for CameraX's camera info (androidx.camera.core.CameraInfo, obfuscated): only its two state observables.
package B;

public class L_2 {
    public final Object cameraState;
    public final Object zoomState;

    public L_2(Object cameraState, Object zoomState) {
        this.cameraState = cameraState;
        this.zoomState = zoomState;
    }

    public Object u() {
        return cameraState;
    }

    public Object s() {
        return zoomState;
    }
}
