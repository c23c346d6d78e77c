/*
 * Guards an ImageReaderHandle so that close reaches it at most once.
 */
package cameracore;

import cameraimpl.ImageReaderHandle;

public class SafeCloseReader {
    public final ImageReaderHandle reader;
    private boolean closed;

    public SafeCloseReader(ImageReaderHandle reader) {
        this.reader = reader;
    }

    // Several surfaces' termination tasks may close the same reader.
    public synchronized void close() {
        // The flag is set before closing, so a close that throws is not tried again.
        if (!closed) {
            closed = true;
            reader.close();
        }
    }
}
