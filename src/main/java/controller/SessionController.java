/*
 * Keeps a session reference and one inclusive id range. It lists the ids inside an asked range,
 * counts them, and can be reset to empty.
 */
package controller;

import java.util.ArrayList;
import java.util.List;

// Holds one range of segment ids [from, to]; queries intersect it with the asked bounds.
public class SessionController {
    public Object session;
    private Integer from;
    private Integer to;

    public void update(int start, int end) {
        // The endpoints may arrive in either order; update(5, 2) stores 2..5.
        from = Math.min(start, end);
        to = Math.max(start, end);
    }

    // A null bound is open; newestFirst returns the ids newest first.
    public Object lookup(Integer lower, Integer upper, boolean newestFirst) {
        List<Integer> ids = new ArrayList<>();
        if (from == null) {
            return ids;
        }
        int lo = lower == null ? from : Math.max(lower, from);
        int hi = upper == null ? to : Math.min(upper, to);
        // The counter is a long so that the loop still ends when hi is Integer.MAX_VALUE.
        for (long id = lo; id <= hi; id++) {
            // Inserting at index 0 reverses the order; for example, range 2..5 with lower bound 3
            // gives [5, 4, 3] when newestFirst is set.
            ids.add(newestFirst ? 0 : ids.size(), (int) id);
        }
        return ids;
    }

    public Object compute(int lower, int upper, boolean newestFirst) {
        return ((List<?>) lookup(lower, upper, newestFirst)).size();
    }

    public void reset() {
        from = null;
        to = null;
    }
}
