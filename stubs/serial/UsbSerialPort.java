// Stand-in for a USB serial driver's port; receive() plays the device's bytes, `written` collects what the writer thread sent.
package serial;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import app.bridge.DispatchWrapper;
import buffer.SegmentBuffer;
import io.ably.lib.rest.SlotPair;

public class UsbSerialPort {
    // The attached device (e.g. a UsbDevice); null when unplugged.
    public final Object device;
    public Object connection;
    public Object buffers;
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();
    public boolean dtr;
    public boolean rts;
    public int flowControl;
    public int baudRate;
    public int dataBits;
    public int stopBits;
    public int parity;
    private Thread writer;

    public UsbSerialPort(Object device) {
        this.device = device;
    }

    // buffers gets the read buffer (l, locked on the holder) and the write pipe (m), whose monitor guards its
    // SegmentBuffer and is notified on each write.
    public boolean open() {
        // Fails only when no device is attached; a real driver's open can also fail on the
        // connection or its interfaces.
        if (device == null) {
            return false;
        }
        DispatchWrapper pipe = new DispatchWrapper(0, null, null);
        SegmentBuffer pending = new SegmentBuffer();
        pipe.buffer = pending;
        SlotPair holder = new SlotPair(ByteBuffer.allocate(16384), pipe);
        buffers = holder;
        connection = new SerialConnection(holder);
        writer = new Thread(() -> {
            byte[] chunk = new byte[8192];
            try {
                while (true) {
                    int n;
                    synchronized (pipe) {
                        while (pending.size == 0) {
                            pipe.wait();
                        }
                        n = pending.read(chunk);
                    }
                    written.write(chunk, 0, n);
                }
            } catch (InterruptedException e) {
                // close() stops the writer.
            }
        }, "UsbSerialPort-writer");
        writer.setDaemon(true);
        writer.start();
        return true;
    }

    public void close() {
        if (writer != null) {
            writer.interrupt();
            writer = null;
        }
        connection = null;
    }

    // Device side: bytes arriving from the device.
    public void receive(byte[] data) {
        if (connection != null) {
            ((SerialConnection) connection).complete(data);
        }
    }

    /**
     * This and the setters below only record the value; a real driver sends each setting to the
     * device.
     */
    public void setDtr(boolean value) {
        dtr = value;
    }

    public void setRts(boolean value) {
        rts = value;
    }

    public void setFlowControl(int value) {
        flowControl = value;
    }

    public void setBaudRate(int value) {
        baudRate = value;
    }

    public void setDataBits(int value) {
        dataBits = value;
    }

    public void setStopBits(int value) {
        stopBits = value;
    }

    public void setParity(int value) {
        parity = value;
    }
}
