/*
 * Immutable pair of an event name and its untyped parameters.
 */
package streams;

public final class EventMessage {
    public final String eventName;
    public final Object params;

    public EventMessage(String eventName, Object params) {
        this.eventName = eventName;
        this.params = params;
    }
}
