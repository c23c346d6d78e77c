/*
 * A Runnable that, when run, hands its stored code to a USB handle.
 */
package core;

import usb.UsbHandle;

public final class PostTask implements Runnable {
    public final UsbHandle handle;
    public final int code;

    public PostTask(UsbHandle handle, int code) {
        this.handle = handle;
        this.code = code;
    }

    @Override
    public void run() {
        // The value argument is always null, so only the code carries information.
        handle.deliver(code, null);
    }
}
