// Stand-in for the Sentry SDK's deserializer value callback (io.sentry.JsonObjectReader.NextValue).
package io.sentry;

public interface d0_2 {
    Object d();
}
