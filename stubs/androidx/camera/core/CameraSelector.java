// Stand-in for CameraX's camera selector (androidx.camera.core.CameraSelector): only its lens facing.
package androidx.camera.core;

public class CameraSelector {
    public Object lensFacing;

    public CameraSelector(Object lensFacing) {
        this.lensFacing = lensFacing;
    }
}
