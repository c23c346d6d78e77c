/*
 * A ManagedSurface whose platform Surface is known at construction and is kept alongside its size
 * and format.
 */
package cameraimpl;

import android.util.Size;
import android.view.Surface;

public class ImmediateSurface extends ManagedSurface {
    public final Surface surface;

    public ImmediateSurface(Surface surface, Size size, int format) {
        super(size, format);
        this.surface = surface;
    }
}
