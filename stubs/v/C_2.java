// Stand-in for CameraX's metering-point factory (androidx.camera.core.MeteringPointFactory, obfuscated).
package v;

public class C_2 {

    public Object a(float x, float y, float size) {
        return new l0_2(x, y, size);
    }
}
