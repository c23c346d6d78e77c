/*
 * An immutable description of one output: its crop rectangle, rotation in degrees, mirroring flag
 * and format code.
 */
package dualprocessing;

import android.graphics.Rect;

public class OutConfig {
    /**
     * The Rect is stored by reference, so later changes the caller makes to it show through here.
     */
    public final Rect cropRect;
    public final int rotationDegrees;
    public final boolean mirroring;
    public final int format;

    public OutConfig(Rect cropRect, int rotationDegrees, boolean mirroring, int format) {
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
        this.format = format;
    }
}
