/*
 * Holds a shared constant for comparing returned values with the coroutine suspended marker; the
 * class itself cannot be instantiated.
 */
package intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SuspendMarkers {
    // Kotlin's own marker, so an identity check also matches what compiled suspend code returns.
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private SuspendMarkers() {
    }
}
