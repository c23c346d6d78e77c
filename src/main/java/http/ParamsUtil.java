/*
 * Builds an Accept header parameter and merges two parameter arrays so that the second array
 * overrides matching keys.
 */
package http;

import java.util.ArrayList;
import java.util.List;

import io.ably.lib.types.Param;

public final class ParamsUtil {
    private ParamsUtil() {
    }

    public static Param[] buildParams(boolean binary) {
        // binary selects MessagePack as the accepted type; otherwise JSON is selected.
        return new Param[]{new Param("Accept", binary ? "application/x-msgpack" : "application/json")};
    }

    // Keeps a's order, drops the keys b sets again, then appends b.
    public static Param[] mergeParams(Param[] a, Param[] b) {
        if (a == null || b == null) {
            // If either array is null, the other is returned as it is, which is null when both are
            // null.
            return a == null ? b : a;
        }
        List<Param> merged = new ArrayList<>();
        outer:
        for (Param p : a) {
            for (Param q : b) {
                // Example: a = [x=1, y=2] and b = [y=3] give [x=1, y=3]; keys compare
                // case-sensitively, and duplicate keys within b all stay.
                if (q.key.equals(p.key)) {
                    continue outer;
                }
            }
            merged.add(p);
        }
        for (Param q : b) {
            merged.add(q);
        }
        return merged.toArray(new Param[0]);
    }
}
