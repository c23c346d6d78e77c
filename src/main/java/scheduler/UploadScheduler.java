/*
 * Immutable bundle of the executor, backend registry, job scheduler, event storage and sync guard
 * that an upload run needs together. Every field is set once in the constructor and never
 * reassigned.
 */
package scheduler;

import java.util.concurrent.Executor;

import backends.BackendRegistry;
import persistence.EventStorage;
import scheduling.JobScheduler;
import synchronization.SyncGuard;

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
}
