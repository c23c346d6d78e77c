/*
 * Sends each Intent it is given as a system broadcast through the Context it was built with.
 */
package messaging;

import android.content.Context;
import android.content.Intent;

public class IntentSink {
    public final Context context;

    public IntentSink(Context context) {
        this.context = context;
    }

    public void send(Intent intent) {
        context.sendBroadcast(intent);
    }
}
