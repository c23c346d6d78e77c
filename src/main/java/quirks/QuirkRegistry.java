/*
 * Process-wide list of quirk objects. getQuirk returns the first one that is an instance of the
 * given class, or null, and both methods lock the registry so lookups and adds don't interleave.
 */
package quirks;

import java.util.ArrayList;
import java.util.List;

public class QuirkRegistry {
    public static final QuirkRegistry INSTANCE = new QuirkRegistry();

    private final List<Object> quirks = new ArrayList<>();

    public synchronized <T> T getQuirk(Class<T> c) {
        for (Object quirk : quirks) {
            if (c.isInstance(quirk)) {
                return c.cast(quirk);
            }
        }
        return null;
    }

    public synchronized void add(Object quirk) {
        quirks.add(quirk);
    }
}
