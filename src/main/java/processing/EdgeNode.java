/*
 * State of one processing edge: its stream spec, its flags and its own SettableSurface.
 * checkNotClosed throws once closed is set, and OutputFutureFactory relies on that.
 */
package processing;

public class EdgeNode {
    public StreamSpec streamSpec;
    public boolean hasCameraTransform;
    public boolean linked;
    public boolean closed;
    public final SettableSurface settableSurface = new SettableSurface();

    public void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Edge is already closed.");
        }
    }
}
