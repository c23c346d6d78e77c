/*
 * A single-method interface that publishes one untyped event object.
 */
package events;

public interface EventPublisher {
    void publish(Object event);
}
