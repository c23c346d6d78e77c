// Stand-in for the Sentry SDK's scope (io.sentry.Scope): only the members this app calls.
package io.sentry;

import cameraimpl.ContextHolder;
import io.sentry.protocol.E_2;
import io.sentry.protocol.t_2;
import java.util.HashMap;
import java.util.Map;

public class L0_2 implements O_2 {
    public E_2 b;
    public t_2 r = t_2.l;
    public U_2 a;
    public final Object m = new Object();
    public ContextHolder q = new ContextHolder();
    public final Map<String, Object> tags = new HashMap<>();

    public L0_2() {
        q.value = new t_2();
    }

    public void d(U_2 transaction) {
        a = transaction;
    }
}
