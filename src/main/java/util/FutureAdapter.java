/*
 * Hands a StateListener a Session over a new future; its return value becomes the tag, and any
 * exception it throws is stored, not thrown.
 */
package util;

import concurrent.Session;
import concurrent.StateListener;
import futures.CompletedFuture;
import listenable.Result;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static Result getFuture(StateListener resolver) {
        CompletedFuture future = new CompletedFuture(2, null);
        try {
            future.tag = resolver.onCameraEvent(new Session(future));
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }
}
