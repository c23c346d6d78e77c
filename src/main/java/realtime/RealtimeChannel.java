/*
 * Channel with a string state, message fan-out and a Presence that shares its failure check.
 * subscribe on the channel and on its presence both call checkNotFailed. setState records the new
 * state and reason, then notifies state listeners with a map of previous, current and reason.
 * onMessage delivers each message to all subscribers, then to those keyed by its event name.
 */
package realtime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.ably.lib.types.AblyException;
import io.ably.lib.types.ErrorInfo;
import streams.ChannelStateForwarder;
import streams.MessageForwarder;

public final class RealtimeChannel {
    public static final String TAG = RealtimeChannel.class.getName();

    public final String name;
    public final MessageMulticaster listeners = new MessageMulticaster();
    public final Map<String, MessageMulticaster> eventListeners = new HashMap<>();
    public final Presence presence = new Presence(this);
    public final List<ChannelStateForwarder> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at "initialized"; setState replaces it along with reason.
     */
    public String state = "initialized";
    public ErrorInfo reason;

    public RealtimeChannel(String name) {
        this.name = name;
    }

    public void on(ChannelStateForwarder l) {
        stateListeners.add(l);
    }

    public void off(ChannelStateForwarder l) {
        stateListeners.remove(l);
    }

    public synchronized void subscribe(MessageForwarder l) throws AblyException {
        checkNotFailed();
        listeners.add(l);
    }

    /**
     * Package-private so Presence can run the same failure check.
     */
    void checkNotFailed() throws AblyException {
        if ("failed".equals(state)) {
            throw AblyException.fromErrorInfo(reason);
        }
    }

    // A "failed" state needs a reason: subscribing then throws with it.
    public void setState(String current, ErrorInfo reason) {
        Map<String, Object> change = new HashMap<>();
        // previous is read before state is overwritten below; in the reverse order every change
        // would report the new state as previous.
        change.put("previous", state);
        change.put("current", current);
        change.put("reason", reason);
        state = current;
        this.reason = reason;
        for (ChannelStateForwarder l : stateListeners) {
            l.accept(change);
        }
    }

    public void onMessage(String event, Object message) {
        listeners.onMessage(message);
        // An event name with no registered multicaster reaches only the general subscribers.
        MessageMulticaster forEvent = eventListeners.get(event);
        if (forEvent != null) {
            forEvent.onMessage(message);
        }
    }
}
