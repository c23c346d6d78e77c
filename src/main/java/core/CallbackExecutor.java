/*
 * Runs each submitted callback by posting it to the given Android Handler's thread.
 */
package core;

import android.os.Handler;

import executor.HandlerExecutor;

public class CallbackExecutor extends HandlerExecutor {
    public CallbackExecutor(Handler handler) {
        super(handler);
    }
}
