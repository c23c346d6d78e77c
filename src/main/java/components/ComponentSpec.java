/*
 * Describes a component by the dependencies it needs and the event types it may publish.
 */
package components;

import java.util.Set;

public final class ComponentSpec {
    public final Object dependencies;
    public final Set<Object> publishedEvents;

    public ComponentSpec(Set<DependencySpec> dependencies, Set<Object> publishedEvents) {
        this.dependencies = dependencies;
        this.publishedEvents = publishedEvents;
    }
}
