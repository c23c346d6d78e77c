package controller;

import java.util.ArrayList;
import java.util.List;

// Holds one range of segment ids [from, to]; queries intersect it with the asked bounds.
public class SessionController {
    public Object session;
    private Integer from;
    private Integer to;

    public void update(int a, int b) {
        from = Math.min(a, b);
        to = Math.max(a, b);
    }

    // A null bound is open; flag true returns the ids newest first.
    public Object lookup(Integer a, Integer b, boolean flag) {
        List<Integer> ids = new ArrayList<>();
        if (from == null) {
            return ids;
        }
        int lo = a == null ? from : Math.max(a, from);
        int hi = b == null ? to : Math.min(b, to);
        for (long id = lo; id <= hi; id++) {
            ids.add(flag ? 0 : ids.size(), (int) id);
        }
        return ids;
    }

    public Object compute(int a, int b, boolean flag) {
        return ((List<?>) lookup(a, b, flag)).size();
    }

    public void reset() {
        from = null;
        to = null;
    }
}
