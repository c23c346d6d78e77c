// Stand-in for the Sentry SDK's id (io.sentry.protocol.SentryId): 32 lowercase hex digits.
package io.sentry.protocol;

import java.util.Locale;
import java.util.UUID;

public class SentryId {
    public static final SentryId EMPTY_ID = new SentryId("00000000000000000000000000000000");

    private final String value;

    public SentryId() {
        this(UUID.randomUUID().toString());
    }

    // Accepts the id with or without UUID dashes, in either case.
    public SentryId(String hex) {
        value = hex.replace("-", "").toLowerCase(Locale.ROOT);
        if (value.length() != 32) {
            throw new IllegalArgumentException("A SentryId has 32 hex digits: " + hex);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SentryId && value.equals(((SentryId) o).value);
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
