// Stand-in for CameraX's Camera2 option helper (androidx.camera.camera2.impl.Camera2ImplConfig, obfuscated): the option key only.
package n;

import android.hardware.camera2.CaptureRequest;

public final class b_2 {

    public static Object v(CaptureRequest.Key<?> key) {
        return "camera2.captureRequest.option." + key.getName();
    }
}
