/*
 * Process-wide broadcast: post hands an event to every registered Consumer synchronously, in
 * registration order, on the posting thread.
 */
package common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import function.Consumer;

public final class EventBus {
    // Copy-on-write so a listener may (un)register while an event is being delivered.
    private static final List<Consumer> LISTENERS = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    public static void post(Object event) {
        for (Consumer listener : LISTENERS) {
            listener.accept(event);
        }
    }

    public static void register(Consumer listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(Consumer listener) {
        // Removes one registration only, so a listener added twice must be removed twice.
        LISTENERS.remove(listener);
    }
}
