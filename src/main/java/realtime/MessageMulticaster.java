/*
 * Fans each message out to every registered MessageForwarder in the order they were added. The
 * copy-on-write list lets listeners be added or removed during delivery without disturbing the
 * loop in progress.
 */
package realtime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import streams.MessageForwarder;

public final class MessageMulticaster {
    public final List<MessageForwarder> listeners = new CopyOnWriteArrayList<>();

    public void add(MessageForwarder l) {
        listeners.add(l);
    }

    public boolean remove(MessageForwarder l) {
        return listeners.remove(l);
    }

    public void onMessage(Object message) {
        for (MessageForwarder l : listeners) {
            l.accept(message);
        }
    }
}
