// Stand-in for CameraX's surface request (androidx.camera.core.SurfaceRequest, obfuscated): requested size and surface hand-over.
package v;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import function.Consumer;

public class B0_2 {
    public final Size b;
    public Surface surface;
    public Executor executor;
    public Consumer resultListener;

    public B0_2(Size b) {
        this.b = b;
    }

    public void b(Surface surface, Executor executor, Consumer resultListener) {
        this.surface = surface;
        this.executor = executor;
        this.resultListener = resultListener;
    }

    // Camera side: the surface is no longer used; the provider hears it on its own executor.
    public void complete() {
        executor.execute(() -> resultListener.accept(this));
    }
}
