/*
 * Runnable that, for kind 29, sends the scan outcome's map to a method result callback as success;
 * other kinds do nothing. For kind 29 the outcome must be non-null.
 */
package tasks;

import channel.MethodResultCallback;
import result.ScanOutcome;

public final class MainThreadTask implements Runnable {
    public final int kind;
    public final MethodResultCallback callback;
    public final ScanOutcome outcome;

    public MainThreadTask(int kind, MethodResultCallback callback, ScanOutcome outcome) {
        this.kind = kind;
        this.callback = callback;
        this.outcome = outcome;
    }

    @Override
    public void run() {
        if (kind == 29) {
            callback.success(outcome.toMap());
        }
    }
}
