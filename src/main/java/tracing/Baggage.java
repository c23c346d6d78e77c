/*
 * Keeps baggage entries in insertion order, can be frozen against writes, and renders the set ones
 * as a header.
 */
package tracing;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.protocol.User;
import java.util.LinkedHashMap;
import java.util.Map;

// Sentry trace baggage: ordered key/value pairs; a null value is kept as an explicit "unset".
public class Baggage {
    public final ILogger logger;
    public boolean mutable = true;
    private final Map<String, String> values = new LinkedHashMap<>();

    public Baggage(ILogger logger) {
        this.logger = logger;
    }

    public void set(String key, String value) {
        // Once mutable is false a write is logged at DEBUG and dropped, keeping any earlier value.
        if (!mutable) {
            logger.log(SentryLevel.DEBUG, "Baggage is frozen, %s is not set.", key);
            return;
        }
        values.put(key, value);
    }

    public String get(String key) {
        // null here means either absent or explicitly unset; the two cannot be told apart.
        return values.get(key);
    }

    public static String userSegment(User user) {
        return user.segment;
    }

    // Unset keys are left out of the header.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue() != null) {
                // A comma precedes every entry but the first written: a=1, b unset, c=3 gives
                // a=1,c=3.
                sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
