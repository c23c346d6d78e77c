/*
 * Keeps the current capture session: restart replaces it with a new one, and reset clears it.
 */
package camera2;

import futures.CompletedFuture;

import listenable.Result;

public class SessionController {
    public CaptureSession session;

    public void reset() {
        session = null;
    }

    // Opening needs no device round trip here, so the future is already complete.
    public Result restart() {
        // Each restart creates a fresh session, so references to an earlier session no longer
        // match session.
        session = new CaptureSession();
        return new CompletedFuture(0, session);
    }
}
