/*
 * Implements both messaging.EventSink and channels.StreamSink, so one object can stand in on
 * either side while keeping a readable history in events. success and error hold the object lock,
 * so events and the delegate see calls in the same order; endOfStream adds nothing to events and
 * only sets the shared ended flag.
 */
package messaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import channels.StreamSink;

// Records every event in order (an error as [code, message, details]) and forwards it to the delegate, if any.
// Nothing is recorded or forwarded once the stream has ended.
public class BufferedEventSink implements EventSink, StreamSink {
    public final List<Object> events = new ArrayList<>();
    public final AtomicBoolean ended = new AtomicBoolean();
    // Set by the messenger that opened the stream.
    public Object handler;
    public StreamSink delegate;

    public BufferedEventSink() {
    }

    public BufferedEventSink(StreamSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void success(Object event) {
        if (ended.get()) {
            return;
        }
        events.add(event);
        if (delegate != null) {
            delegate.success(event);
        }
    }

    @Override
    public synchronized void error(String code, String message, Object details) {
        if (ended.get()) {
            return;
        }
        events.add(Arrays.asList(code, message, details));
        if (delegate != null) {
            delegate.error(code, message, details);
        }
    }

    @Override
    public void endOfStream() {
        // getAndSet lets only the first endOfStream forward; later calls, or any call with no
        // delegate, just leave the flag set.
        if (!ended.getAndSet(true) && delegate != null) {
            delegate.endOfStream();
        }
    }
}
