// Stand-in for CameraX's image proxy (androidx.camera.core.ImageProxy, obfuscated): only its planes and close().
package v;

public class h0_2 {
    // The image's Image.Plane objects.
    public final Object[] planes;
    public boolean closed;

    public h0_2(Object[] planes) {
        this.planes = planes;
    }

    public Object[] g() {
        return planes;
    }

    public void close() {
        closed = true;
    }
}
