// Stand-in for the Sentry SDK's envelope serializer (io.sentry.ISerializer): writes the envelope wire format.
package io.sentry;

import app.bridge.DispatchWrapper;
import com.google.gson.JsonObject;
import io.sentry.protocol.SdkVersion;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public interface EnvelopeSerializer {
    void serialize(Object envelope, OutputStream out) throws Exception;

    // Envelope = tag-5 DispatchWrapper: primary the SentryEnvelopeHeader header, secondary the SentryEnvelopeItem items.
    class Json implements EnvelopeSerializer {
        @Override
        public void serialize(Object envelope, OutputStream out) throws Exception {
            DispatchWrapper env = (DispatchWrapper) envelope;
            SentryEnvelopeHeader header = (SentryEnvelopeHeader) env.primary;
            JsonObject head = new JsonObject();
            if (header.eventId != null) {
                head.addProperty("event_id", header.eventId.toString());
            }
            SdkVersion sdk = header.sdk;
            if (sdk != null) {
                JsonObject s = new JsonObject();
                s.addProperty("name", sdk.name);
                s.addProperty("version", sdk.version);
                head.add("sdk", s);
            }
            line(out, head.toString());
            for (Object o : (Iterable<?>) env.secondary) {
                SentryEnvelopeItem item = (SentryEnvelopeItem) o;
                JsonObject itemHead = new JsonObject();
                itemHead.addProperty("type", item.type);
                itemHead.addProperty("length", item.data.length);
                line(out, itemHead.toString());
                out.write(item.data);
                out.write('\n');
            }
            out.flush();
        }

        private static void line(OutputStream out, String s) throws Exception {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.write('\n');
        }
    }
}
