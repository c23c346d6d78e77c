/*
 * Wraps the collection of stages that make up one capture group.
 */
package capture;

import java.util.Collection;

public class CaptureGroup {
    public final Collection stages;

    public CaptureGroup(Collection stages) {
        this.stages = stages;
    }
}
