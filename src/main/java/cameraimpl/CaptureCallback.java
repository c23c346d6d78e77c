/*
 * Base for capture event listeners: started, completed, failed and cancelled events keyed by an
 * int id.
 */
package cameraimpl;

// Every event is optional, so subclasses override only the ones they need.
public abstract class CaptureCallback {
    public void onCaptureStarted(int id) {
    }

    public void onCaptureCompleted(int id, Object result) {
    }

    public void onCaptureFailed(int id, Object failure) {
    }

    public void onCaptureCancelled(int id) {
    }
}
