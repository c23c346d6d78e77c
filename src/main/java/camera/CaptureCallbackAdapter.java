/*
 * Decorates a camera2 capture callback so that its events are handed to a CallbackExecutor instead
 * of running on the platform's callback thread. Each override captures its arguments in a lambda
 * and queues one task, which calls the same method on the wrapped callback. The executor therefore
 * decides the thread and the order in which the wrapped callback sees events.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import core.CallbackExecutor;

// Moves each platform capture callback onto the executor before it reaches the wrapped callback.
public class CaptureCallbackAdapter extends CameraCaptureSession.CaptureCallback {
    /**
     * Every forwarded event goes through this executor; none is called on the wrapped callback
     * directly.
     */
    public final CallbackExecutor executor;
    public final CameraCaptureSession.CaptureCallback wrapped;

    public CaptureCallbackAdapter(CallbackExecutor executor, CameraCaptureSession.CaptureCallback wrapped) {
        this.executor = executor;
        this.wrapped = wrapped;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession s, CaptureRequest r, long timestamp, long frameNumber) {
        // The arguments are captured now, but the wrapped callback sees them only when the queued
        // task runs, which may be later.
        executor.execute(() -> wrapped.onCaptureStarted(s, r, timestamp, frameNumber));
    }

    @Override
    public void onReadoutStarted(CameraCaptureSession s, CaptureRequest r, long timestamp, long frameNumber) {
        // Overridden so that readout events are forwarded too and do not stop at the base class's
        // empty default.
        executor.execute(() -> wrapped.onReadoutStarted(s, r, timestamp, frameNumber));
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult partial) {
        executor.execute(() -> wrapped.onCaptureProgressed(s, r, partial));
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult result) {
        // The total result object is passed on as received; the adapter neither copies nor
        // inspects it.
        executor.execute(() -> wrapped.onCaptureCompleted(s, r, result));
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure failure) {
        executor.execute(() -> wrapped.onCaptureFailed(s, r, failure));
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession s, int sequenceId, long frameNumber) {
        executor.execute(() -> wrapped.onCaptureSequenceCompleted(s, sequenceId, frameNumber));
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession s, int sequenceId) {
        executor.execute(() -> wrapped.onCaptureSequenceAborted(s, sequenceId));
    }

    @Override
    public void onCaptureBufferLost(CameraCaptureSession s, CaptureRequest r, Surface target, long frameNumber) {
        // Buffer loss is forwarded with its target surface and frame number, so the wrapped
        // callback can tell which output missed which frame.
        executor.execute(() -> wrapped.onCaptureBufferLost(s, r, target, frameNumber));
    }
}
