/*
 * Stream settings, holding only the resolution as an android Size.
 */
package processing;

import android.util.Size;

public class StreamSpec {
    public final Size resolution;

    public StreamSpec(Size resolution) {
        this.resolution = resolution;
    }
}
