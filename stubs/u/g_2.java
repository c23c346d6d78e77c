// Stand-in for CameraX's Camera2 capture options (androidx.camera.camera2.impl.Camera2ImplConfig, obfuscated): only its bundle.
package u;

public class g_2 {
    public OptionBundle L = new OptionBundle();
}
