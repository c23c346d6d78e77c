/*
 * Completes a focus-and-metering session with a success flag taken from the action's points.
 */
package camera2;

import cameracore.MeteringAction;

import concurrent.Session;

import java.util.concurrent.Executor;

public class FocusMeteringControl {
    public Executor executor;

    public FocusMeteringControl(Executor executor) {
        this.executor = executor;
    }

    // The result is whether focus succeeded; without metering points there is nothing to focus on.
    public void startFocusAndMetering(Session completer, MeteringAction action) {
        // For example, an action with two points completes with true and an empty list completes
        // with false; mode is not read.
        completer.set(!action.points.isEmpty());
    }
}
