/*
 * Builds a copy of a transport Event, with extra metadata entries added on top of the source
 * event's own.
 */
package camera2;

import java.util.HashMap;
import java.util.Map;

import transport.Event;

public class EventBuilder {
    private final Event source;
    private final Map<String, String> metadata;

    public EventBuilder(Event source) {
        this.source = source;
        // A null source map starts the copy empty; otherwise the map is copied, so additions never
        // reach the source.
        metadata = source.metadata == null ? new HashMap<>() : new HashMap<>(source.metadata);
    }

    public EventBuilder addMetadata(String key, String value) {
        // An existing key is overwritten by the new value.
        metadata.put(key, value);
        return this;
    }

    // The source event is left unchanged; the copy gets its own metadata map.
    public Event build() {
        return new Event(source.transportName, source.payload, metadata);
    }
}
