/*
 * Forwards bytes read from a USB serial port to an event sink by posting them on the adapter's
 * Handler. The adapter's buffer field is read when the post runs, not when the data arrives.
 */
package app.usb;

import android.os.Handler;

import messaging.BufferedEventSink;

public final class UsbReadCallback {
    // Only kind 0 is used.
    public final int kind;
    public final UsbSerialPortAdapter adapter;

    public UsbReadCallback(int kind, UsbSerialPortAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    // Data arrives on the USB thread; the sink is read on the main thread, where onListen and
    // onCancel set it, and data read with no listener is dropped.
    public void onReceivedData(byte[] data) {
        ((Handler) adapter.handler).post(() -> {
            // Read inside the posted task, so a listener set or cleared before delivery decides
            // where the bytes go.
            BufferedEventSink sink = (BufferedEventSink) adapter.buffer;
            if (sink != null) {
                sink.success(data);
            }
        });
    }
}
