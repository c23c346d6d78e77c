// Stand-in for CameraX's metering point (androidx.camera.core.MeteringPoint).
package androidx.camera.core;

public class MeteringPoint {
    public final float x;
    public final float y;
    // Size of the metering area, as a fraction of the preview.
    public final float size;

    public MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
