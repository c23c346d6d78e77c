/*
 * Presence side of a RealtimeChannel. subscribe shares the channel's failure check, so a failed
 * channel rejects new presence listeners with its stored reason, and onPresence dispatches first
 * to the general multicaster and then to the one for the action.
 */
package realtime;

import java.util.HashMap;
import java.util.Map;

import io.ably.lib.types.AblyException;
import streams.PresenceForwarder;

public final class Presence {
    public final RealtimeChannel channel;
    public final PresenceMulticaster listeners = new PresenceMulticaster();
    public final Map<String, PresenceMulticaster> eventListeners = new HashMap<>();

    public Presence(RealtimeChannel channel) {
        this.channel = channel;
    }

    public void subscribe(PresenceForwarder l) throws AblyException {
        channel.checkNotFailed();
        listeners.add(l);
    }

    // Every presence message reaches the general listeners and those registered for its action.
    public void onPresence(String action, Object presence) {
        listeners.onPresence(presence);
        // An action with no registered multicaster reaches only the general listeners.
        PresenceMulticaster forAction = eventListeners.get(action);
        if (forAction != null) {
            forAction.onPresence(presence);
        }
    }
}
