/*
 * Runnable that runs one of three deferred actions chosen by kind, with its arguments carried
 * untyped in a, b and c. Kind 11 finishes a stream update, kind 23 starts a screen flash, and
 * every other kind starts focus and metering. The objects in a, b and c must match the kind, or
 * the casts fail.
 */
package cameraimpl;

import camera2.FocusMeteringControl;
import camera2.ScreenFlashController;
import cameracore.MeteringAction;
import concurrent.Session;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class CallbackTask implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public CallbackTask(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                // Marks the stream update done before dropping its callback, so a late capture
                // result cannot complete the session a second time.
                ((AtomicBoolean) a).set(true);
                ((SessionBuilder) b).captureBuilder.removeCallback((CaptureCallback) c);
                return;
            case 23:
                ((ScreenFlashController) a).startScreenFlash((AtomicReference<Object>) b, (Session) c);
                return;
            // Any unlisted kind lands here, so a wrong kind fails with ClassCastException unless a
            // is a FocusMeteringControl.
            default:
                ((FocusMeteringControl) a).startFocusAndMetering((Session) b, (MeteringAction) c);
        }
    }
}
