/*
 * Wraps an EventPublisher so that a component can publish only the event classes it declared.
 */
package components;

import events.EventPublisher;
import java.util.Set;

public final class GuardedPublisher implements EventPublisher {
    private final Set<?> allowedEvents;
    private final EventPublisher delegate;

    public GuardedPublisher(Set<?> allowedEvents, EventPublisher delegate) {
        this.allowedEvents = allowedEvents;
        this.delegate = delegate;
    }

    // Only events of a declared type reach the container's publisher.
    @Override
    public void publish(Object event) {
        // Matches the exact runtime class, so a subclass of a declared event type is rejected; a
        // null event throws NullPointerException.
        if (!allowedEvents.contains(event.getClass())) {
            throw new IllegalArgumentException("Attempting to publish an undeclared event " + event);
        }
        delegate.publish(event);
    }
}
