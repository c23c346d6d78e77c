/*
 * An immutable named event with an optional byte payload and a timestamp; the payload array is
 * kept by reference, not copied.
 */
package events;

public final class Event {
    public final String name;
    public final byte[] payload;
    public final long timestamp;

    public Event(String name, byte[] payload, long timestamp) {
        this.name = name;
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
