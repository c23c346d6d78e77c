/*
 * Value type for a backend name, a priority and optional extras, built through a ContextBuilder
 * that create() and builder() both return.
 */
package transport;

import java.util.Arrays;
import java.util.Objects;

import events.Priority;
import runtime.ContextBuilder;

public final class EventFactory {
    // Filled in by runtime.ContextBuilder.build(), which checks the required ones.
    public String backendName;
    public Priority priority;
    public byte[] extras;

    public static ContextBuilder create() {
        return new ContextBuilder();
    }

    public static ContextBuilder builder() {
        return new ContextBuilder();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventFactory)) {
            return false;
        }
        EventFactory other = (EventFactory) o;
        // Extras compare by content, priority by reference, the backend name null-safely.
        return Objects.equals(backendName, other.backendName) && priority == other.priority && Arrays.equals(extras, other.extras);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode matches the content comparison in equals, so equal factories hash alike.
        return Objects.hash(backendName, priority) * 31 + Arrays.hashCode(extras);
    }
}
