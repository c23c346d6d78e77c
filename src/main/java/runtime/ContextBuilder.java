/*
 * Collects the fields of an EventFactory and builds one once the backend name and priority are
 * set; extras are optional.
 */
package runtime;

import events.Priority;
import transport.EventFactory;

public class ContextBuilder {
    private String backendName;
    public Priority priority;
    public byte[] extras;

    public ContextBuilder setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public ContextBuilder setName(String name) {
        return setBackendName(name);
    }

    public EventFactory build() {
        // Names every missing field, so with both unset the message ends "backendName priority".
        String missing = (backendName == null ? " backendName" : "") + (priority == null ? " priority" : "");
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        EventFactory factory = new EventFactory();
        factory.backendName = backendName;
        factory.priority = priority;
        // The factory gets this same extras array; it is not copied.
        factory.extras = extras;
        return factory;
    }
}
