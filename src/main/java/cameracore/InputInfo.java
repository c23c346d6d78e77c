/*
 * Value object describing an input: size, crop rectangle, camera, rotation and mirroring. Equality
 * compares size and crop by value but compares the camera by identity.
 */
package cameracore;

import android.graphics.Rect;
import android.util.Size;

import cameraimpl.CameraHandle;

import java.util.Objects;

public class InputInfo {
    public final Size size;
    public final Rect cropRect;
    // Null unless the input carries a camera transform.
    public final CameraHandle camera;
    public final int rotationDegrees;
    public final boolean mirroring;

    public InputInfo(Size size, Rect cropRect, CameraHandle camera, int rotationDegrees, boolean mirroring) {
        this.size = size;
        this.cropRect = cropRect;
        this.camera = camera;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InputInfo)) {
            return false;
        }
        InputInfo i = (InputInfo) o;
        // The camera is compared with ==, so two distinct handle objects make the infos unequal
        // even if everything else matches.
        return Objects.equals(size, i.size) && Objects.equals(cropRect, i.cropRect) && camera == i.camera
                && rotationDegrees == i.rotationDegrees && mirroring == i.mirroring;
    }

    @Override
    public int hashCode() {
        return Objects.hash(size, cropRect, camera, rotationDegrees, mirroring);
    }
}
