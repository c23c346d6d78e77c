/*
 * Combines two capture callbacks into one that forwards each of the four events to a and then to
 * b, with the same id and payload. If a throws, b is not called for that event, because the calls
 * are not guarded. Neither argument is checked for null, so a null one fails only when an event
 * arrives.
 */
package readers;

import cameraimpl.CaptureCallback;

public final class CaptureCallbacks {
    public static CaptureCallback combine(CaptureCallback a, CaptureCallback b) {
        return new CaptureCallback() {
            @Override
            public void onCaptureStarted(int id) {
                a.onCaptureStarted(id);
                b.onCaptureStarted(id);
            }

            @Override
            public void onCaptureCompleted(int id, Object result) {
                a.onCaptureCompleted(id, result);
                b.onCaptureCompleted(id, result);
            }

            @Override
            public void onCaptureFailed(int id, Object failure) {
                a.onCaptureFailed(id, failure);
                b.onCaptureFailed(id, failure);
            }

            @Override
            public void onCaptureCancelled(int id) {
                a.onCaptureCancelled(id);
                b.onCaptureCancelled(id);
            }
        };
    }
}
