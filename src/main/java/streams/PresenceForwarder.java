/*
 * Consumer that forwards each presence update to a ForwardingSink only when its kind is 6; any
 * other kind drops it.
 */
package streams;

import channels.ForwardingSink;
import function.Consumer;

public final class PresenceForwarder implements Consumer {
    public final int kind;
    public final ForwardingSink sink;

    public PresenceForwarder(int kind, ForwardingSink sink) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public void accept(Object presence) {
        if (kind == 6) {
            sink.success(presence);
        }
    }
}
