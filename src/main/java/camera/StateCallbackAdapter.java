/*
 * Each override only queues a task that calls the matching method on the wrapped callback with the
 * same arguments. The CallbackExecutor therefore sets the thread and the order for onOpened,
 * onClosed, onDisconnected and onError. Nothing is filtered: every device event is passed on.
 */
package camera;

import android.hardware.camera2.CameraDevice;

import core.CallbackExecutor;

// Moves each camera-device state callback onto the executor before it reaches the wrapped one.
public class StateCallbackAdapter extends CameraDevice.StateCallback {
    public final CallbackExecutor executor;
    public final CameraDevice.StateCallback wrapped;

    public StateCallbackAdapter(CallbackExecutor executor, CameraDevice.StateCallback wrapped) {
        this.executor = executor;
        this.wrapped = wrapped;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        executor.execute(() -> wrapped.onOpened(camera));
    }

    @Override
    public void onClosed(CameraDevice camera) {
        executor.execute(() -> wrapped.onClosed(camera));
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        executor.execute(() -> wrapped.onDisconnected(camera));
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        // The error code is captured together with the device, so the task reports the value given
        // at the moment of the event.
        executor.execute(() -> wrapped.onError(camera, error));
    }
}
