/*
 * Checked exception for capture failures, with or without an underlying cause.
 */
package camera;

public class CaptureException extends Exception {
    public CaptureException(String message) {
        super(message);
    }

    public CaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
