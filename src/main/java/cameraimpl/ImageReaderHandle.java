/*
 * Abstracts an image reader: its Surface, an image-available listener run on a given executor, and
 * closing.
 */
package cameraimpl;

import android.view.Surface;

import imagecapture.ImageAvailableHandler;

import java.util.concurrent.Executor;

public interface ImageReaderHandle {
    Surface getSurface();

    void setImageListener(ImageAvailableHandler listener, Executor executor);

    void close();
}
