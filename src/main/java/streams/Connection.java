/*
 * Tracks a connection's state string and tells every registered forwarder about each change as a
 * previous/current map.
 */
package streams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Connection {
    public final List<ConnectionStateForwarder> listeners = new CopyOnWriteArrayList<>();
    public String state = "initialized";

    public void on(ConnectionStateForwarder l) {
        listeners.add(l);
    }

    public void off(ConnectionStateForwarder l) {
        listeners.remove(l);
    }

    public void setState(String current) {
        Map<String, Object> change = new HashMap<>();
        // Read before the overwrite: from "initialized", setState("connected") sends
        // {previous=initialized, current=connected}.
        change.put("previous", state);
        change.put("current", current);
        state = current;
        for (ConnectionStateForwarder l : listeners) {
            l.accept(change);
        }
    }
}
