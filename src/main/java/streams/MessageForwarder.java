/*
 * Consumer that forwards each received message to a ForwardingSink only when its kind is 6; other
 * kinds discard everything.
 */
package streams;

import channels.ForwardingSink;
import function.Consumer;

public final class MessageForwarder implements Consumer {
    public final int kind;
    public final ForwardingSink sink;

    public MessageForwarder(int kind, ForwardingSink sink) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public void accept(Object message) {
        if (kind == 6) {
            sink.success(message);
        }
    }
}
