/*
 * Default reject builds an error from the message with Bootstrap.ErrorReporter and throws it; the
 * key argument is not read.
 */
package listeners;

public interface Listener {
    default void reject(Object msg, Object key) {
        throw Bootstrap.ErrorReporter.error(msg);
    }
}
