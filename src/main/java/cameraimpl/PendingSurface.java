/*
 * A ManagedSurface that carries only size and format, with no platform Surface field.
 */
package cameraimpl;

import android.util.Size;

public class PendingSurface extends ManagedSurface {
    public PendingSurface(Size size, int format) {
        super(size, format);
    }
}
