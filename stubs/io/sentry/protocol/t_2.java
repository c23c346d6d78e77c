// Stand-in for the Sentry SDK's id (io.sentry.protocol.SentryId): 32 lowercase hex digits.
package io.sentry.protocol;

import java.util.Locale;
import java.util.UUID;

public class t_2 {
    public static final t_2 l = new t_2("00000000000000000000000000000000");

    private final String value;

    public t_2() {
        this(UUID.randomUUID().toString());
    }

    // Accepts the id with or without UUID dashes, in either case.
    public t_2(String hex) {
        value = hex.replace("-", "").toLowerCase(Locale.ROOT);
        if (value.length() != 32) {
            throw new IllegalArgumentException("A SentryId has 32 hex digits: " + hex);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof t_2 && value.equals(((t_2) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
