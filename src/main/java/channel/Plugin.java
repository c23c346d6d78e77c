/*
 * Holds one untyped value slot that callers read and write directly.
 */
package channel;

public class Plugin {
    public Object value;
}
