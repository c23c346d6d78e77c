// Stand-in for CameraX's image proxy (androidx.camera.core.ImageProxy): only its planes and close().
package androidx.camera.core;

public class ImageProxy {
    // The image's Image.Plane objects.
    public final Object[] planes;
    public boolean closed;

    public ImageProxy(Object[] planes) {
        this.planes = planes;
    }

    public Object[] getPlanes() {
        return planes;
    }

    public void close() {
        // Only sets a flag; CameraX releases the image.
        closed = true;
    }
}
