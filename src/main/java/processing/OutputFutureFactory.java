/*
 * Future callback that receives the edge's Surface, stores it and returns an already completed
 * Result holding this object. The remaining fields carry the format and the two InputInfo values
 * for whoever consumes the finished output.
 */
package processing;

import android.view.Surface;

import cameracore.InputInfo;
import futures.Callback;
import futures.FutureUtils;
import listenable.Result;

// Once the edge's surface arrives this object is the dual output handed to the processor.
public final class OutputFutureFactory implements Callback {
    public final EdgeNode edge;
    public final SettableSurface settableSurface;
    public final int format;
    public final InputInfo primary;
    public final InputInfo secondary;
    public Surface surface;

    public OutputFutureFactory(EdgeNode edge, SettableSurface settableSurface, int format, InputInfo primary, InputInfo secondary) {
        this.edge = edge;
        this.settableSurface = settableSurface;
        this.format = format;
        this.primary = primary;
        this.secondary = secondary;
    }

    // A closed edge fails the future instead of handing out its surface.
    @Override
    public Result apply(Object input) {
        // This throws before the cast, so surface stays unchanged on a closed edge; a non-Surface
        // input would throw ClassCastException at the cast.
        edge.checkNotClosed();
        surface = (Surface) input;
        return FutureUtils.immediate(this);
    }
}
