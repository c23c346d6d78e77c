/*
 * Interface for running a Listener section and passing back its result.
 */
package synchronization;

import sync.Listener;

public interface SyncGuard {
    // Runs the section in one database transaction and returns its result.
    Object runCriticalSection(Listener section);
}
