/*
 * Immutable description of one camera output: its managed surface, the surfaces sharing it, mirror
 * mode, surface group id and dynamic range. Equality and hashing cover all five fields, so equal
 * descriptions can serve as the same map or set key.
 */
package cameraimpl;

import cameracore.ColorRange;

import java.util.List;
import java.util.Objects;

public final class OutputConfigValue {
    public final ManagedSurface surface;
    public final List<?> sharedSurfaces;
    public final int mirrorMode;
    public final int surfaceGroupId;
    public final ColorRange dynamicRange;

    public OutputConfigValue(ManagedSurface surface, List<?> sharedSurfaces, int mirrorMode, int surfaceGroupId, ColorRange dynamicRange) {
        this.surface = surface;
        this.sharedSurfaces = sharedSurfaces;
        this.mirrorMode = mirrorMode;
        this.surfaceGroupId = surfaceGroupId;
        this.dynamicRange = dynamicRange;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OutputConfigValue)) {
            return false;
        }
        OutputConfigValue v = (OutputConfigValue) o;
        // surface and sharedSurfaces are compared with equals and must be non-null; dynamicRange
        // is compared with ==, by reference.
        return surface.equals(v.surface) && sharedSurfaces.equals(v.sharedSurfaces) && mirrorMode == v.mirrorMode
                && surfaceGroupId == v.surfaceGroupId && dynamicRange == v.dynamicRange;
    }

    @Override
    public int hashCode() {
        return Objects.hash(surface, sharedSurfaces, mirrorMode, surfaceGroupId, dynamicRange);
    }
}
