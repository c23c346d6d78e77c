// Stand-in for an obfuscated two-slot holder merged into io.ably.lib.rest (serial buffers, camera availability, Ably client, flow source).
package io.ably.lib.rest;

import collect.PayloadAdapter;
import coroutine.ResumeCallback;
import intrinsics.SuspendMarkers;
import runtime.Unit;

public class f_2 {
    public Object l;
    public Object m;

    public f_2(Object l, Object m) {
        this.l = l;
        this.m = m;
    }

    // Flow role: emits each value of l in order and stops at the first emit that suspends.
    public Object K(PayloadAdapter collector, ResumeCallback cont) {
        for (Object value : (Iterable<?>) l) {
            if (collector.emit(value, cont) == SuspendMarkers.COROUTINE_SUSPENDED) {
                return SuspendMarkers.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }
}
