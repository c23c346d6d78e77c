/*
 * Metering request: the points to meter on and a mode that selects what they drive.
 */
package cameracore;

import java.util.List;

public class MeteringAction {
    public final List<Object> points;
    // Which of AF, AE and AWB the points drive.
    public final int mode;

    public MeteringAction(List<Object> points, int mode) {
        this.points = points;
        this.mode = mode;
    }
}
