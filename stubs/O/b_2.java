// Stand-in for CameraX's camera selector (androidx.camera.core.CameraSelector, obfuscated): only its lens facing.
package O;

public class b_2 {
    public Object a;

    public b_2(Object a) {
        this.a = a;
    }
}
