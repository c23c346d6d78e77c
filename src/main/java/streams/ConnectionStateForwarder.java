/*
 * Consumer that sends every connection state change straight to its ForwardingSink with no kind
 * filter, keeping its RealtimeClient alongside.
 */
package streams;

import channels.ForwardingSink;
import function.Consumer;

public final class ConnectionStateForwarder implements Consumer {
    public final ForwardingSink sink;
    public final RealtimeClient realtime;

    public ConnectionStateForwarder(ForwardingSink sink, RealtimeClient realtime) {
        this.sink = sink;
        this.realtime = realtime;
    }

    @Override
    public void accept(Object change) {
        sink.success(change);
    }
}
