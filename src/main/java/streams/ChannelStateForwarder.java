/*
 * Consumer that passes each channel state change to a ForwardingSink, but only when built with
 * kind 6; any other kind drops it.
 */
package streams;

import channels.ForwardingSink;
import function.Consumer;

public final class ChannelStateForwarder implements Consumer {
    public final int kind;
    public final ForwardingSink sink;

    public ChannelStateForwarder(int kind, ForwardingSink sink) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public void accept(Object change) {
        if (kind == 6) {
            sink.success(change);
        }
    }
}
