// Stand-in for the Sentry SDK's JSON object reader (io.sentry.JsonObjectReader): holds the vendored reader.
package io.sentry;

public class JsonObjectReader {
    public Object jsonReader;

    // The deserializer value callback.
    public interface NextValue {
        Object read();
    }
}
