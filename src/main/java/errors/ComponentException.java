/*
 * An unchecked exception that carries an integer code along with its message.
 */
package errors;

public class ComponentException extends RuntimeException {
    public final int code;

    public ComponentException(String message, int code) {
        super(message);
        this.code = code;
    }
}
