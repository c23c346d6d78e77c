/*
 * Immutable transport event: a transport name, a byte payload and string metadata. toBuilder
 * passes this event to a camera2.EventBuilder.
 */
package transport;

import java.util.Map;

import camera2.EventBuilder;

public final class Event {
    public final String transportName;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public Event(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.metadata = metadata;
    }

    public EventBuilder toBuilder() {
        return new EventBuilder(this);
    }
}
