/*
 * Pairs a cancellation flag, starting false, with an untyped future slot.
 */
package schedule;

import java.util.concurrent.atomic.AtomicBoolean;

public class EventBuilder {
    public Object cancelled = new AtomicBoolean();
    public Object future;
}
