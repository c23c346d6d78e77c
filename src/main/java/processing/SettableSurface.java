/*
 * Exposes a single CompletedFuture as the surface result and fills it from setSurface; every
 * caller of surfaceFuture gets the same object.
 */
package processing;

import android.view.Surface;

import futures.CompletedFuture;
import listenable.Result;

public class SettableSurface {
    private final CompletedFuture surface = new CompletedFuture(2, null);

    public Result surfaceFuture() {
        return surface;
    }

    // Only the first surface is kept.
    public void setSurface(Surface s) {
        surface.set(s);
    }
}
