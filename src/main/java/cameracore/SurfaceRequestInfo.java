/*
 * Tracks one request for a surface at a given resolution. The first provide stores the surface
 * with its executor and consumer, and later calls are told RESULT_ALREADY_PROVIDED. release
 * reports RESULT_USED to the stored consumer once. Both methods synchronize on the instance.
 */
package cameracore;

import android.util.Size;
import android.view.Surface;

import cameraimpl.CameraHandle;

import function.Consumer;

import java.util.concurrent.Executor;

public class SurfaceRequestInfo {
    // Result codes the consumer gets, as in CameraX's SurfaceRequest.Result.
    public static final int RESULT_USED = 0;
    public static final int RESULT_ALREADY_PROVIDED = 3;

    public Size resolution;
    public CameraHandle camera;
    public Surface surface;
    public Executor executor;
    public Consumer consumer;

    public SurfaceRequestInfo(Size resolution, CameraHandle camera) {
        this.resolution = resolution;
        this.camera = camera;
    }

    public synchronized void provide(Surface surface, Executor executor, Consumer consumer) {
        // A repeated provide reports to its own executor and consumer, and the first surface stays
        // in place.
        if (this.surface != null) {
            executor.execute(() -> consumer.accept(RESULT_ALREADY_PROVIDED));
            return;
        }
        this.surface = surface;
        this.executor = executor;
        this.consumer = consumer;
    }

    // The camera is done with the surface: the provider may now release it.
    public synchronized void release() {
        Consumer c = consumer;
        if (c != null) {
            // Cleared before reporting, so a second release sends nothing.
            consumer = null;
            executor.execute(() -> c.accept(RESULT_USED));
        }
    }
}
