/*
 * A BufferedEventSink over the given StreamSink; it adds nothing of its own.
 */
package channels;

import messaging.BufferedEventSink;

public class ForwardingSink extends BufferedEventSink {

    public ForwardingSink(StreamSink delegate) {
        super(delegate);
    }
}
