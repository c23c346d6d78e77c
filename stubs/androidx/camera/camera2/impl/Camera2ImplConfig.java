// Stand-in for CameraX's Camera2 option helper (androidx.camera.camera2.impl.Camera2ImplConfig): the option key only.
package androidx.camera.camera2.impl;

import android.hardware.camera2.CaptureRequest;

public final class Camera2ImplConfig {

    public static Object createCaptureRequestOption(CaptureRequest.Key<?> key) {
        // A String key here, unlike CameraX's Config.Option.
        return "camera2.captureRequest.option." + key.getName();
    }
}
