/*
 * Sets a value or an exception on the implementer; each call returns a boolean.
 */
package future;

public interface FutureCompleter {
    boolean set(Object value);

    boolean setException(Throwable t);
}
