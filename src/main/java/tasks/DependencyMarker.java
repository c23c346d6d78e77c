/*
 * Interface with two default methods taking a Request, each defined by calling the other.
 */
package tasks;

// Implementers override one of the two; each default delegates to the other.
public interface DependencyMarker {
    default Object getStatusCode(Request r) {
        return removeEntry(r);
    }

    default Object removeEntry(Request r) {
        return getStatusCode(r);
    }
}
