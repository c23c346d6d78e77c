/*
 * Receives camera2 capture callbacks. Each completed result is handed, together with this adapter,
 * to a DispatchTask of kind 21, which runs at once on the callback thread.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.TotalCaptureResult;

import scanner.bridge.DispatchTask;

import java.util.HashSet;

public class CaptureCallbackAdapter extends CameraCaptureSession.CaptureCallback {
    public final Object filters = new HashSet<CaptureFilter>();

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, android.hardware.camera2.CaptureRequest request, TotalCaptureResult result) {
        new DispatchTask(21, this, result).run();
    }
}
