// Stand-in for the USB read request (android.hardware.usb.UsbRequest) the serial driver queues: one armed read at a time.
package request;

import java.nio.ByteBuffer;

public class SerialRequest {
    // The armed read's buffer; null while no read is queued.
    public ByteBuffer buffer;
    public int length;

    public boolean queue(ByteBuffer buffer, int length) {
        this.buffer = buffer;
        this.length = length;
        // Always true, unlike UsbRequest, which returns false when queueing fails.
        return true;
    }

    // Device side: puts up to length bytes of data into the armed buffer and disarms; false when nothing is queued.
    public boolean complete(byte[] data) {
        ByteBuffer b = buffer;
        if (b == null) {
            return false;
        }
        buffer = null;
        b.put(data, 0, Math.min(data.length, Math.min(length, b.remaining())));
        return true;
    }
}
