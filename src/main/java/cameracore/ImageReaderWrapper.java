/*
 * Wraps an Android ImageReader behind ImageReaderHandle, exposing its surface and closing it on
 * request. Image-available events arrive on the main looper and are posted again to the caller's
 * executor before the listener runs.
 */
package cameracore;

import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cameraimpl.CaptureCallback;
import cameraimpl.ImageReaderHandle;

import imagecapture.ImageAvailableHandler;

import java.util.concurrent.Executor;

public class ImageReaderWrapper implements ImageReaderHandle {
    public final ImageReader reader;
    // Combined into the camera's capture callback; this reader needs no capture metadata.
    public final CaptureCallback captureCallback = new CaptureCallback() {
    };

    public ImageReaderWrapper(int width, int height, int format, int maxImages) {
        // maxImages limits how many images can be held at once; ImageReader.newInstance rejects
        // invalid sizes or counts.
        reader = ImageReader.newInstance(width, height, format, maxImages);
    }

    @Override
    public Surface getSurface() {
        return reader.getSurface();
    }

    @Override
    public void setImageListener(ImageAvailableHandler listener, Executor executor) {
        // A later call replaces the earlier listener, because the reader keeps only one.
        reader.setOnImageAvailableListener(r -> executor.execute(() -> listener.onImageAvailable(r)),
                new Handler(Looper.getMainLooper()));
    }

    @Override
    public void close() {
        reader.close();
    }
}
