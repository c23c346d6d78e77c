/*
 * Pairs a capture's integer id with the CaptureException reported for it.
 */
package capture;

import camera.CaptureException;

public class CaptureResult {
    public final int id;
    public final CaptureException data;

    public CaptureResult(int id, CaptureException data) {
        this.id = id;
        this.data = data;
    }
}
