/*
 * An immutable pairing of an integer code with a value of any type.
 */
package event;

public class ListenerEvent {
    public final int code;
    public final Object value;

    public ListenerEvent(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
