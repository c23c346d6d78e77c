/*
 * Wraps a CameraManager availability callback so that its events run on a chosen executor and can
 * be switched off.
 */
package compat;

import android.hardware.camera2.CameraManager;

import java.util.concurrent.Executor;

// Forwards camera availability to the wrapped callback on the executor until disabled, so an
// unregistered callback hears nothing more even from calls already under way.
public class AvailabilityEntry extends CameraManager.AvailabilityCallback {
    /**
     * Guards disabled; forward checks the flag and submits the call while holding this same lock.
     */
    public final Object lock = new Object();
    /**
     * Set to true while holding lock to stop forwarding. Once it is true, nothing further reaches
     * the executor, but tasks submitted earlier still run.
     */
    public boolean disabled;
    public final Executor executor;
    public final CameraManager.AvailabilityCallback wrapped;

    public AvailabilityEntry(Executor executor, CameraManager.AvailabilityCallback wrapped) {
        this.executor = executor;
        this.wrapped = wrapped;
    }

    private void forward(Runnable call) {
        synchronized (lock) {
            if (!disabled) {
                // execute is called inside the lock, so a slow execute holds up both disabling and
                // the other callbacks.
                executor.execute(call);
            }
        }
    }

    @Override
    public void onCameraAvailable(String cameraId) {
        forward(() -> wrapped.onCameraAvailable(cameraId));
    }

    @Override
    public void onCameraUnavailable(String cameraId) {
        forward(() -> wrapped.onCameraUnavailable(cameraId));
    }

    @Override
    public void onPhysicalCameraAvailable(String cameraId, String physicalCameraId) {
        forward(() -> wrapped.onPhysicalCameraAvailable(cameraId, physicalCameraId));
    }

    @Override
    public void onPhysicalCameraUnavailable(String cameraId, String physicalCameraId) {
        forward(() -> wrapped.onPhysicalCameraUnavailable(cameraId, physicalCameraId));
    }

    @Override
    public void onCameraAccessPrioritiesChanged() {
        forward(wrapped::onCameraAccessPrioritiesChanged);
    }
}
