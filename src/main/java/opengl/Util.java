/*
 * State guards that throw IllegalStateException: checkInitialized compares a shared flag with the
 * expected state, and checkThread requires the caller to be on the given thread.
 */
package opengl;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Util {
    public static void checkInitialized(AtomicBoolean flag, boolean expected) {
        if (flag.get() != expected) {
            throw new IllegalStateException(expected ? "OpenGL is not initialized" : "OpenGL is already initialized");
        }
    }

    public static void checkThread(Thread thread) {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Method call must be on the GL thread " + thread);
        }
    }
}
