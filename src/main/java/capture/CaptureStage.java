/*
 * Bookkeeping for one capture stage: its id and key, its RequestCallback, nested stages, image
 * budget, result future and a progress status.
 */
package capture;

import listenable.Result;

import java.util.Collection;

public class CaptureStage {
    public final int id;
    public final Object key;
    public final RequestCallback state;
    public final Collection stages;
    /**
     * Counts the images still expected for each format; isDrained turns true once every expected
     * image has been released.
     */
    public final FormatBudget budget;
    public final Result future;
    // -1: no progress is reported; 100: capture start was reported.
    public int status;

    public CaptureStage(int id, Object key, RequestCallback state, Collection stages, FormatBudget budget, Result future) {
        this.id = id;
        this.key = key;
        this.state = state;
        this.stages = stages;
        this.budget = budget;
        this.future = future;
    }
}
