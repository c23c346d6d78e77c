package scheduling;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import persistence.EventStorage;

public class JobScheduler {
    public final Context context;
    public final EventStorage store;
    // Highest attempt scheduled per transport context; the app has no job service to hand it to.
    public final Map<Object, Integer> scheduled = new HashMap<>();

    public JobScheduler(Context context, EventStorage store) {
        this.context = context;
        this.store = store;
    }

    public synchronized void schedule(Object transportContext, int attempt) {
        Integer last = scheduled.get(transportContext);
        if (last != null && last >= attempt) {
            Log.d("JobScheduler", "Upload for context " + transportContext + " is already scheduled. Returning...");
            return;
        }
        scheduled.put(transportContext, attempt);
        Log.d("JobScheduler", "Scheduling upload for context " + transportContext + ", attempt " + attempt);
    }
}
