/*
 * Static helpers for errors and registration. report wraps a code, message and details in a
 * DownloadStartEvent, posts it on EventBus and returns that same event. error builds an unchecked
 * exception for the caller to throw. declare pairs a class with a binding. register and registered
 * share one static list, guarded by the class lock.
 */
package Bootstrap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import common.EventBus;
import webview.DownloadStartEvent;

public final class ErrorReporter {
    /**
     * Appended to only under the class lock, and handed out only as a copy.
     */
    private static final List<Object> DECLARATIONS = new ArrayList<>();

    private ErrorReporter() {
    }

    public static Object report(String code, String message, String details) {
        DownloadStartEvent error = new DownloadStartEvent(code, message, details);
        EventBus.post(error);
        return error;
    }

    // Returned, not thrown, so callers write `throw error(msg)` and the compiler sees the exit.
    public static RuntimeException error(Object msg) {
        // String.valueOf turns a null msg into the text "null" instead of failing.
        return new IllegalStateException(String.valueOf(msg));
    }

    public static Object declare(Class<?> type, Object binding) {
        // The entry is immutable, so a declaration cannot be rebound after it is created.
        return new AbstractMap.SimpleImmutableEntry<Class<?>, Object>(type, binding);
    }

    // Called from static initializers: anything thrown here would surface as ExceptionInInitializerError.
    public static synchronized void register(Object declaration) {
        DECLARATIONS.add(declaration);
    }

    public static synchronized List<Object> registered() {
        // Returns a copy, so callers can iterate over it while other threads keep registering.
        return new ArrayList<>(DECLARATIONS);
    }
}
