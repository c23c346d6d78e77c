/*
 * Mutable processing settings shared with Pipeline: an initialized flag, the GL thread, the input
 * format and the output surface. reconfigure stores the new surface and counts its calls in
 * reconfigureCount.
 */
package processing;

import java.util.concurrent.atomic.AtomicBoolean;

import opengl.Format;

public class Config {
    public final AtomicBoolean initialized = new AtomicBoolean();
    public Thread glThread;
    public Format inputFormat = Format.DEFAULT;
    public Object outputSurface;
    public int reconfigureCount;

    // The shader program depends on inputFormat, so the output is rebuilt with the current one.
    public void reconfigure(Object outputSurface) {
        this.outputSurface = outputSurface;
        reconfigureCount++;
    }
}
