/*
 * Receives frames one at a time through render.
 */
package capture;

public interface FrameRenderer {
    void render(Frame f);
}
