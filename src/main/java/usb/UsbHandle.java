/*
 * Passes coded events to one replaceable listener.
 */
package usb;

import java.util.Arrays;

import function.Consumer;

public class UsbHandle {
    public Consumer listener;

    // The listener gets [code, value]; events with no listener are dropped.
    public void deliver(int code, Object value) {
        // Read once, so a concurrent change cannot null it between the check and the call.
        Consumer l = listener;
        if (l != null) {
            l.accept(Arrays.asList(code, value));
        }
    }
}
