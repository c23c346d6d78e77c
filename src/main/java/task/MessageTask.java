/*
 * Runnable that, for kind 10 only, delivers its value to a UsbHandle under code 0; other kinds do
 * nothing when run.
 */
package task;

import usb.UsbHandle;

public final class MessageTask implements Runnable {
    public final int kind;
    public final UsbHandle handle;
    public final Object value;

    public MessageTask(int kind, UsbHandle handle, Object value) {
        this.kind = kind;
        this.handle = handle;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 10) {
            handle.deliver(0, value);
        }
    }
}
