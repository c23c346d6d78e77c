/*
 * Mutable holder for a Boolean, which may also be null.
 */
package ref;

public class Holder {
    public Boolean value;
}
