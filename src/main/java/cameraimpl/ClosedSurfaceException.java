/*
 * Checked exception that carries a message and the PendingSurface it concerns.
 */
package cameraimpl;

public class ClosedSurfaceException extends Exception {
    public final PendingSurface surface;

    public ClosedSurfaceException(String message, PendingSurface surface) {
        super(message);
        this.surface = surface;
    }
}
