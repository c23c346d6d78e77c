/*
 * Maps an integer to the Priority at that ordinal, so 0 gives the first constant; values outside 0
 * to length minus one throw IllegalArgumentException.
 */
package priority;

import events.Priority;

public final class PriorityMapper {
    private PriorityMapper() {
    }

    public static Priority fromValue(int v) {
        Priority[] values = Priority.values();
        if (v < 0 || v >= values.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + v);
        }
        return values[v];
    }
}
