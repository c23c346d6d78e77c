/*
 * Pairs a camera id with an integer kind code.
 */
package capture;

public class CaptureDispatch {
    public final String cameraId;
    public final int kind;

    public CaptureDispatch(String cameraId, int kind) {
        this.cameraId = cameraId;
        this.kind = kind;
    }
}
