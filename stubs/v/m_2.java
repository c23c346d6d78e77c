// Stand-in for CameraX's camera (androidx.camera.core.Camera, obfuscated): only its camera info.
package v;

public class m_2 {
    public final Object info;

    public m_2(Object info) {
        this.info = info;
    }

    public Object b() {
        return info;
    }
}
