// Stand-in for the USB serial driver's device connection (the read side of a UsbDeviceConnection).
package serial;

import java.nio.ByteBuffer;

import app.usb.UsbReadCallback;
import request.SerialRequest;

public class SerialConnection {
    public UsbReadCallback readCallback;
    public final SerialRequest readRequest = new SerialRequest();
    // The holder of the read buffer; the buffer is only touched under its monitor.
    public final Object bufferLock;

    public SerialConnection(Object bufferLock) {
        this.bufferLock = bufferLock;
    }

    // Device side: completes the queued read with data, passes the bytes read on and queues the read again.
    // With no read queued the bytes are lost, as on the wire.
    public void complete(byte[] data) {
        ByteBuffer buffer = readRequest.buffer;
        if (buffer == null) {
            return;
        }
        byte[] received;
        synchronized (bufferLock) {
            readRequest.complete(data);
            received = new byte[buffer.position()];
            buffer.flip();
            buffer.get(received);
            buffer.clear();
        }
        if (readCallback != null) {
            readCallback.onReceivedData(received);
        }
        readRequest.queue(buffer, readRequest.length);
    }
}
