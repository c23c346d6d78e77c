// Stand-in for the Sentry SDK's vendored JSON reader (io.sentry.vendor.gson.stream.JsonReader): number reads.
package io.sentry.vendor.gson.stream;

import com.google.gson.stream.JsonReader;
import java.io.IOException;
import java.io.UncheckedIOException;

// Gson's reader keeps a number that failed to parse buffered, so a failed read consumes nothing.
public class a_2 {
    public final JsonReader reader;

    public a_2(JsonReader reader) {
        this.reader = reader;
    }

    public Object z() throws IOException {
        return reader.nextInt();
    }

    public Object y() throws IOException {
        return reader.nextLong();
    }

    public Object A() {
        try {
            return reader.nextDouble();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
