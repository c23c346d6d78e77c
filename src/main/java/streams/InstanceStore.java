/*
 * Process-wide synchronized map from handles to RealtimeClient; an unknown handle gives null, and
 * a repeated put replaces the client.
 */
package streams;

import java.util.HashMap;
import java.util.Map;

public final class InstanceStore {
    public static InstanceStore instance = new InstanceStore();

    private final Map<Object, RealtimeClient> clients = new HashMap<>();

    public synchronized RealtimeClient getRealtime(Object handle) {
        return clients.get(handle);
    }

    public synchronized void put(Object handle, RealtimeClient c) {
        clients.put(handle, c);
    }
}
