/*
 * Slot whose provider starts as the UNSET sentinel, so an unset slot differs from one holding
 * null.
 */
package provide;

import capture.PendingRequest;

public class ProvideSlot {
    public static final Object UNSET = new Object();
    public Object provider = UNSET;
    public PendingRequest pending;
}
