/*
 * Provides the shared event encoder, which turns an event into a JSON object and writes it to a
 * stream.
 */
package encoding;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Encoders {
    // Writes {"name":..,"payload":<Base64 or null>,"timestamp":..} as UTF-8 JSON.
    public static EventEncoder encoder = (event, out) -> {
        JsonObject json = new JsonObject();
        json.addProperty("name", event.name);
        // A null payload is written as JSON null, and NO_WRAP keeps the Base64 text on a single
        // line with no line breaks.
        json.addProperty("payload", event.payload == null ? null : Base64.encodeToString(event.payload, Base64.NO_WRAP));
        json.addProperty("timestamp", event.timestamp);
        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
    };

    /**
     * The private constructor leaves the static field as the only way to use this class.
     */
    private Encoders() {
    }
}
