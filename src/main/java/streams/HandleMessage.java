/*
 * Immutable pair of an untyped handle and the message for it.
 */
package streams;

public final class HandleMessage {
    public final Object handle;
    public final Object message;

    public HandleMessage(Object handle, Object message) {
        this.handle = handle;
        this.message = message;
    }
}
