/*
 * Supplies a surface for a SurfaceRequestInfo through provideSurface.
 */
package cameracore;

public interface SurfaceSource {
    void provideSurface(SurfaceRequestInfo request);
}
