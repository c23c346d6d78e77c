/*
 * Writes one event to an output stream; the write may throw IOException.
 */
package encoding;

import java.io.IOException;
import java.io.OutputStream;

import events.Event;

public interface EventEncoder {
    void encode(Event event, OutputStream out) throws IOException;
}
