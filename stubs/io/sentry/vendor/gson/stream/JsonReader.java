// Stand-in for the Sentry SDK's vendored JSON reader (io.sentry.vendor.gson.stream.JsonReader): number reads.
package io.sentry.vendor.gson.stream;

import java.io.IOException;
import java.io.UncheckedIOException;

// Gson's reader keeps a number that failed to parse buffered, so a failed read consumes nothing.
public class JsonReader {
    public final com.google.gson.stream.JsonReader reader;

    public JsonReader(com.google.gson.stream.JsonReader reader) {
        this.reader = reader;
    }

    public Object nextInt() throws IOException {
        return reader.nextInt();
    }

    public Object nextLong() throws IOException {
        return reader.nextLong();
    }

    /**
     * Sentry's nextDouble returns double and throws IOException; here it is boxed and unchecked.
     */
    public Object nextDouble() {
        try {
            return reader.nextDouble();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
