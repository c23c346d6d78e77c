/*
 * Counts the images still awaited for each format. release takes one off a format's count, and
 * isDrained reports whether every count has reached zero.
 */
package capture;

import java.util.HashMap;
import java.util.Map;

public class FormatBudget {
    public final Map<Integer, Integer> expected = new HashMap<>();

    // One entry per expected image, e.g. (256, 32) for one JPEG and one RAW image.
    public FormatBudget(int... formats) {
        for (int format : formats) {
            expected.merge(format, 1, Integer::sum);
        }
    }

    public void release(int format) {
        // Formats that were never expected are ignored and counts stop at zero. For example, a
        // budget built from (256, 256) needs two release(256) calls to drain.
        expected.computeIfPresent(format, (f, n) -> Math.max(0, n - 1));
    }

    public boolean isDrained() {
        for (int n : expected.values()) {
            if (n > 0) {
                return false;
            }
        }
        return true;
    }
}
