// Stand-in for CameraX's metering-point factory (androidx.camera.core.MeteringPointFactory).
package androidx.camera.core;

public class MeteringPointFactory {

    public Object createPoint(float x, float y, float size) {
        // Keeps raw x and y; CameraX normalizes them.
        return new MeteringPoint(x, y, size);
    }
}
