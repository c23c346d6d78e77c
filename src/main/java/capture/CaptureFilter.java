/*
 * Predicate that decides whether a completed capture result is of interest.
 */
package capture;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureFilter {
    boolean matches(TotalCaptureResult result);
}
