/*
 * Base for camera output surfaces: it records size and image format, and its terminationFuture is
 * completed with null by close.
 */
package cameraimpl;

import android.util.Size;

import futures.CompletedFuture;
import listenable.Result;

public class ManagedSurface {
    public final Size size;
    public final int format;
    /**
     * Each surface has one future, shared by everything waiting for that surface to be closed.
     */
    public final Result terminationFuture = new CompletedFuture(2, null);

    public ManagedSurface(Size size, int format) {
        this.size = size;
        this.format = format;
    }

    // Closing ends the surface's life: listeners on terminationFuture may now release what
    // backs it. A second close changes nothing.
    public void close() {
        ((CompletedFuture) terminationFuture).set(null);
    }
}
