/*
 * Handle to a surface whose only operation is releasing it.
 */
package cameraimpl;

public interface SurfaceHandle {
    void release();
}
