// Stand-in for a two-slot holder merged into io.ably.lib.rest (serial buffers, camera availability, Ably client, flow source).
package io.ably.lib.rest;

import collect.PayloadAdapter;
import coroutine.ResumeCallback;
import intrinsics.SuspendMarkers;
import runtime.Unit;

public class SlotPair {
    public Object first;
    public Object second;

    public SlotPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    // Flow role: emits each value of first in order and stops at the first emit that suspends.
    public Object collect(PayloadAdapter collector, ResumeCallback cont) {
        for (Object value : (Iterable<?>) first) {
            if (collector.emit(value, cont) == SuspendMarkers.COROUTINE_SUSPENDED) {
                return SuspendMarkers.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }
}
