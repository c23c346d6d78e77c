// Stand-in for CameraX's Camera2 capture options (androidx.camera.camera2.interop.CaptureRequestOptions): only its bundle.
package androidx.camera.camera2.interop;

import androidx.camera.core.impl.OptionsBundle;

public class CaptureRequestOptions {
    public OptionsBundle config = new OptionsBundle();
}
