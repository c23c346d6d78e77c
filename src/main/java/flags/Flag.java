/*
 * A mutable holder for one boolean, which starts out false.
 */
package flags;

public class Flag {
    public boolean active;
}
