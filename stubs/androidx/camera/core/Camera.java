// Stand-in for CameraX's camera (androidx.camera.core.Camera): only its camera info.
package androidx.camera.core;

public class Camera {
    public final Object info;

    public Camera(Object info) {
        this.info = info;
    }

    public Object getCameraInfo() {
        return info;
    }
}
