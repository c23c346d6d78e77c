/*
 * Holds a final reference to one SharedAdapter.
 */
package hosts;

import imagecapture.SharedAdapter;

public final class ApiHost {
    public final SharedAdapter adapter;

    public ApiHost(SharedAdapter adapter) {
        this.adapter = adapter;
    }
}
