/*
 * An immutable wrapper around one long timestamp value.
 */
package frame;

public class FrameTime {
    public final long timestamp;

    public FrameTime(long timestamp) {
        this.timestamp = timestamp;
    }
}
