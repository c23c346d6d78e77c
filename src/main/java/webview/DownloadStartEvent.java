/*
 * Unchecked exception holding a code and details beside its message, which getMessage returns.
 */
package webview;

// A channel error triple (code, message, details) carried as an exception.
public class DownloadStartEvent extends RuntimeException {
    public final String code;
    public final String details;

    public DownloadStartEvent(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
