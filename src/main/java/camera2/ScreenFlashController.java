/*
 * Starts a screen flash by telling the listener, if there is one, and then completing the session.
 */
package camera2;

import concurrent.Session;

import executor.HandlerExecutor;

import java.util.concurrent.atomic.AtomicReference;

public class ScreenFlashController {
    public HandlerExecutor executor;

    public ScreenFlashController(HandlerExecutor executor) {
        this.executor = executor;
    }

    // The reference holds the listener (a Runnable) told once the flash UI is applied; it may
    // still be empty when the flash starts.
    public void startScreenFlash(AtomicReference<Object> onApplied, Session session) {
        Object listener = onApplied.get();
        // Any value other than a Runnable, including null, is skipped.
        if (listener instanceof Runnable) {
            ((Runnable) listener).run();
        }
        // The session completes with null whether or not a listener ran.
        session.set(null);
    }
}
