/*
 * A stored event's row id, paired with the EventFactory it was queried under and the Event rebuilt
 * from that row.
 */
package persistence;

import transport.Event;
import transport.EventFactory;

public final class EventRecord {
    public final long id;
    public final EventFactory context;
    public final Event event;

    public EventRecord(long id, EventFactory context, Event event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
