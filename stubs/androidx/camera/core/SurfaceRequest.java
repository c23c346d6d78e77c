// Stand-in for CameraX's surface request (androidx.camera.core.SurfaceRequest): requested size and surface hand-over.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import function.Consumer;

public class SurfaceRequest {
    public final Size resolution;
    public Surface surface;
    public Executor executor;
    public Consumer resultListener;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer resultListener) {
        this.surface = surface;
        this.executor = executor;
        this.resultListener = resultListener;
    }

    // Camera side: the surface is no longer used; the provider hears it on its own executor.
    public void complete() {
        // The listener gets the request itself, not a SurfaceRequest.Result as in CameraX.
        executor.execute(() -> resultListener.accept(this));
    }
}
