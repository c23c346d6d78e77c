/*
 * Per-client registry that creates each named RealtimeChannel on first request and returns that
 * same one on later requests.
 */
package streams;

import java.util.HashMap;
import java.util.Map;

import realtime.RealtimeChannel;

public final class Channels {
    private final Map<String, RealtimeChannel> channels = new HashMap<>();

    // One channel per name, so a cancel finds the channel its listen subscribed on.
    public synchronized RealtimeChannel get(String name) {
        return channels.computeIfAbsent(name, RealtimeChannel::new);
    }
}
