/*
 * Shared state for one ImageReader, with lock as the monitor for its acquired-image count.
 */
package camera;

import android.media.ImageReader;

public class ImageReaderState {
    public final Object lock = new Object();
    public ImageReader imageReader;
    // Images acquired and not yet closed; guarded by lock.
    public int acquiredCount;

    public ImageReaderState(ImageReader imageReader) {
        this.imageReader = imageReader;
    }
}
