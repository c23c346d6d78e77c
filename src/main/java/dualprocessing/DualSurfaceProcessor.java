/*
 * A callback interface that receives one untyped output surface object.
 */
package dualprocessing;

public interface DualSurfaceProcessor {
    void onOutputSurface(Object surfaceOutput);
}
