package components;

import events.EventPublisher;

public final class GuardedPublisher implements EventPublisher {
    // No event types are declared as allowed, so every publish is refused.
    @Override
    public void publish(Object event) {
        throw new IllegalArgumentException("Attempting to publish an undeclared event " + event);
    }
}
