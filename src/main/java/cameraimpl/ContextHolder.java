/*
 * A mutable pair of untyped slots: a value plus extra baggage.
 */
package cameraimpl;

public class ContextHolder {
    public Object value;
    public Object baggage;
}
