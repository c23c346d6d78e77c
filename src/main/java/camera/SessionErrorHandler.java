/*
 * Receives the surface a capture session failed on, together with the kind of failure.
 */
package camera;

public interface SessionErrorHandler {
    void onError(SessionSurface surface, SessionErrorType type);
}
