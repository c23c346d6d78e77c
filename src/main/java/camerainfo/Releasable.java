/*
 * Anything that holds a resource and frees it with release.
 */
package camerainfo;

public interface Releasable {
    void release();
}
