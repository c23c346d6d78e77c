/*
 * A mutable holder for two untyped fields, with no behavior of its own.
 */
package imaging;

public class EventBuilder {
    // An AtomicBoolean, cleared on teardown.
    public Object active;
    // An ImageWriter, or null when none was opened.
    public Object imageWriter;
}
