/*
 * Camera handle that reports whether it carries a transform.
 */
package cameraimpl;

public interface CameraHandle {
    boolean hasTransform();
}
