package scheduler;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.Executor;

import backends.BackendRegistry;
import function.Consumer;
import persistence.EventRecord;
import persistence.EventStorage;
import scheduling.JobScheduler;
import synchronization.SyncGuard;
import transport.EventFactory;

public final class UploadScheduler {
    public final Executor executor;
    public final BackendRegistry backends;
    public final JobScheduler jobs;
    public final EventStorage store;
    public final SyncGuard guard;

    public UploadScheduler(Executor executor, BackendRegistry backends, JobScheduler jobs, EventStorage store, SyncGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.jobs = jobs;
        this.store = store;
        this.guard = guard;
    }

    // Sends one batch of the context's pending events. Sent events are deleted; on a missing
    // backend or a failed send they stay stored and the context is scheduled for the next attempt.
    public void upload(EventFactory context, int attempt) {
        executor.execute(() -> {
            List<EventRecord> batch = (List<EventRecord>) guard.runCriticalSection(() -> store.loadBatch(context));
            if (batch.isEmpty()) {
                return;
            }
            Consumer backend = backends.get(context.backendName);
            try {
                if (backend == null) {
                    throw new IllegalStateException("Unknown backend " + context.backendName);
                }
                backend.accept(batch);
            } catch (RuntimeException e) {
                jobs.schedule(context, attempt + 1);
                return;
            }
            guard.runCriticalSection(() -> {
                SQLiteDatabase db = store.getDatabase();
                for (EventRecord record : batch) {
                    db.delete("event_metadata", "event_id = ?", new String[]{String.valueOf(record.id)});
                    db.delete("events", "_id = ?", new String[]{String.valueOf(record.id)});
                }
                return null;
            });
        });
    }
}
