/*
 * Fans each presence object out to every registered PresenceForwarder in the order they were
 * added. Iteration runs over a copy-on-write snapshot, so adding or removing during delivery
 * affects only later deliveries.
 */
package realtime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import streams.PresenceForwarder;

public final class PresenceMulticaster {
    public final List<PresenceForwarder> listeners = new CopyOnWriteArrayList<>();

    public void add(PresenceForwarder l) {
        listeners.add(l);
    }

    public boolean remove(PresenceForwarder l) {
        return listeners.remove(l);
    }

    public void onPresence(Object presence) {
        for (PresenceForwarder l : listeners) {
            l.accept(presence);
        }
    }
}
