/*
 * Keeps the Android context and event storage that scheduling work needs, both fixed at
 * construction.
 */
package scheduling;

import android.content.Context;

import persistence.EventStorage;

public class JobScheduler {
    public final Context context;
    public final EventStorage store;

    public JobScheduler(Context context, EventStorage store) {
        this.context = context;
        this.store = store;
    }
}
