/*
 * An empty frame type that is passed to a FrameRenderer.
 */
package capture;

public class Frame {
}
