/*
 * Mutable holder for a Handler, which may be replaced after construction.
 */
package compat;

import android.os.Handler;

public class CallbackHolder {
    // The handler the platform delivers capture callbacks on.
    public Handler handler;

    public CallbackHolder(Handler handler) {
        this.handler = handler;
    }
}
