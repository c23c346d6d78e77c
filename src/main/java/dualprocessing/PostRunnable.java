/*
 * A Runnable that passes its stored boolean to a forwarding sink when its kind is 13.
 */
package dualprocessing;

import channels.ForwardingSink;

public final class PostRunnable implements Runnable {
    public final int kind;
    public final ForwardingSink sink;
    public final boolean value;

    public PostRunnable(int kind, ForwardingSink sink, boolean value) {
        this.kind = kind;
        this.sink = sink;
        this.value = value;
    }

    @Override
    public void run() {
        // With any other kind, run does nothing.
        if (kind == 13) {
            sink.success(value);
        }
    }
}
