/*
 * Transformation info reduced to one flag: whether the output is mirrored.
 */
package cameracore;

public class TransformationInfo {
    public final boolean mirroring;

    public TransformationInfo(boolean mirroring) {
        this.mirroring = mirroring;
    }
}
