/*
 * Closes a reader when run, for whichever of the three surfaces its kind names.
 */
package imagecapture;

import cameracore.SafeCloseReader;

public final class SurfaceCloseTask implements Runnable {
    public final SafeCloseReader reader;
    // 0 main, 1 postview, 2 secondary surface.
    public final int kind;

    public SurfaceCloseTask(SafeCloseReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    // The postview surface has no reader of its own.
    @Override
    public void run() {
        // With a null reader, run does nothing.
        if (reader != null) {
            reader.close();
        }
    }
}
