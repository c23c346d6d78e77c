/*
 * A public entry point that forwards straight to FutureUtils.addCallback and adds nothing of its
 * own.
 */
package futures;

import java.util.concurrent.Executor;

import future.ErrorListener;
import listenable.Result;

public final class FutureCallbacks {
    private FutureCallbacks() {
    }

    public static void addCallback(Result f, ErrorListener cb, Executor e) {
        FutureUtils.addCallback(f, cb, e);
    }
}
