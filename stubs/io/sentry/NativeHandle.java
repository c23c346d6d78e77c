// Stand-in for the Sentry Flutter plugin's native handle (replay session controller host) that also wraps an isolated ImageReader.
package io.sentry;

import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import cameraimpl.ImageReaderHandle;
import cameraimpl.ObservedState;
import controller.SessionController;
import imagecapture.ImageAvailableHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import sentry.bridge.SentryHandle;

public class NativeHandle implements SentryHandle, ImageReaderHandle, ObservedState {
    public final ImageReader reader;
    public Object controller;

    public NativeHandle() {
        this(null);
    }

    public NativeHandle(ImageReader reader) {
        this.reader = reader;
    }

    public Object getSession() {
        return ((SessionController) controller).session;
    }

    public Object lookupAll(List ids) {
        List<Object> result = new ArrayList<>(ids.size());
        for (Object id : ids) {
            result.add(((SessionController) controller).lookup(((Number) id).intValue(), null, false));
        }
        return result;
    }

    @Override
    public Surface getSurface() {
        return reader.getSurface();
    }

    // ImageReader calls back on a Handler; the main looper's is used and the listener hops to the executor.
    @Override
    public void setImageListener(ImageAvailableHandler listener, Executor executor) {
        reader.setOnImageAvailableListener(
                r -> executor.execute(() -> listener.onImageAvailable(r)), new Handler(Looper.getMainLooper()));
    }

    @Override
    public void close() {
        reader.close();
    }
}
