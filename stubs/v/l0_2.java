// Stand-in for CameraX's metering point (androidx.camera.core.MeteringPoint, obfuscated).
package v;

public class l0_2 {
    public final float x;
    public final float y;
    // Size of the metering area, as a fraction of the preview.
    public final float c;

    public l0_2(float x, float y, float c) {
        this.x = x;
        this.y = y;
        this.c = c;
    }
}
