/*
 * Guard that delegates to the main-thread check, throwing off that thread.
 */
package util;

public final class ThreadGuard {
    private ThreadGuard() {
    }

    public static void checkCurrent() {
        ThreadChecks.checkMainThread();
    }
}
