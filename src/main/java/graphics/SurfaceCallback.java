/*
 * Releases a surface and then its texture when kind is 0, ignoring the result it is given.
 */
package graphics;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import function.Consumer;

public final class SurfaceCallback implements Consumer {
    public final int kind;
    public final Surface surface;
    public final SurfaceTexture texture;

    public SurfaceCallback(int kind, Surface surface, SurfaceTexture texture) {
        this.kind = kind;
        this.surface = surface;
        this.texture = texture;
    }

    // The surface is released before the texture it draws into.
    @Override
    public void accept(Object result) {
        // Any other kind leaves both objects alive, and the result argument is never read.
        if (kind == 0) {
            surface.release();
            texture.release();
        }
    }
}
