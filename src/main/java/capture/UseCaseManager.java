/*
 * Tracks which registered use cases are active by rebuilding activeIds from the registry on each
 * refresh.
 */
package capture;

import android.util.Log;

import camera.UseCaseState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UseCaseManager {
    public final UseCaseRegistry controller;
    // Ids of the use cases the capture session was last configured for.
    public List<String> activeIds = new ArrayList<>();

    public UseCaseManager(UseCaseRegistry controller) {
        this.controller = controller;
    }

    public void logMessage(String msg, Throwable t) {
        Log.d("UseCaseManager", msg, t);
    }

    public void refresh() {
        List<String> ids = new ArrayList<>();
        // The registry's map keeps insertion order, so the ids keep it too. For example, with a
        // and b active and c inactive, the result is [a, b].
        for (Map.Entry<String, UseCaseState> e : ((Map<String, UseCaseState>) controller.useCases).entrySet()) {
            if (e.getValue().active) {
                ids.add(e.getKey());
            }
        }
        // The old list is replaced rather than edited, so a caller still holding it sees it
        // unchanged.
        activeIds = ids;
    }
}
