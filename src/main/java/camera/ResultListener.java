/*
 * Callback that is handed a SurfaceRequest through createSurface.
 */
package camera;

import androidx.camera.core.SurfaceRequest;

public interface ResultListener {
    void createSurface(SurfaceRequest surfaceRequest);
}
