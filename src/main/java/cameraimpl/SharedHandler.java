/*
 * Supplies instances to the injection layer through InstanceSource.get. A kind code decides what
 * the three stored objects mean.
 */
package cameraimpl;

import android.content.Context;

import injection.InstanceSource;
import persistence.EventStorage;
import scheduling.JobScheduler;

// Kind 0 builds a JobScheduler from a Context (primary) and an EventStorage (secondary). Kind 1
// describes a stream channel: either the active sink in an AtomicReference (secondary) with the
// channel (tertiary), or the channel itself as MessageSender (primary) and name (secondary).
public final class SharedHandler implements InstanceSource {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * No check ties the slots to the kind; slots that a kind does not use may be null.
     */
    public SharedHandler(int kind, Object primary, Object secondary, Object tertiary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    // Each call builds a new scheduler, so every caller gets its own instance.
    @Override
    public Object get() {
        // Only kind 0 can build anything, so asking any other kind for an instance fails at once
        // instead of casting the wrong slots.
        if (kind != 0) {
            throw new IllegalStateException("SharedHandler kind " + kind + " provides no instance");
        }
        // primary must be a Context and secondary an EventStorage, or the casts throw
        // ClassCastException.
        return new JobScheduler((Context) primary, (EventStorage) secondary);
    }
}
