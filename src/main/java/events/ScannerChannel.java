/*
 * Forwards events to a stream sink and always calls the sink on the main thread.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import channels.StreamSink;

public final class ScannerChannel {
    public final StreamSink sink;

    public ScannerChannel(StreamSink sink) {
        this.sink = sink;
    }

    // Flutter sinks may only be called on the main thread.
    public void send(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sink.success(event);
        } else {
            // Off the main thread, the event is posted to the main looper, so delivery happens
            // later, in the order the events were posted.
            new Handler(Looper.getMainLooper()).post(() -> sink.success(event));
        }
    }
}
