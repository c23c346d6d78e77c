/*
 * Builds one-element reply lists.
 */
package results;

import java.util.ArrayList;
import java.util.List;

public final class Results {
    private Results() {
    }

    // Pigeon success reply: [value], value may be null.
    public static List<Object> of(Object value) {
        // An ArrayList accepts a null value, which List.of would reject.
        List<Object> reply = new ArrayList<>(1);
        reply.add(value);
        return reply;
    }
}
