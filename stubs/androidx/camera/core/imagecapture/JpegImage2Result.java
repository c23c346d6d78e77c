// Stand-in for the capture result converter used by the image-capture pipeline (CameraX JpegImage2Result).
package androidx.camera.core.imagecapture;

public class JpegImage2Result {
    // The processed packet already carries the final image, so it is the capture result as is.
    public Object apply(Object packet) {
        return packet;
    }
}
