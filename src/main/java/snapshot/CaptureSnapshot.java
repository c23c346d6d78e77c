/*
 * Immutable pair of a name and a raw properties map, stored as given.
 */
package snapshot;

import java.util.Map;

public final class CaptureSnapshot {
    public final String name;
    public final Map properties;

    public CaptureSnapshot(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
