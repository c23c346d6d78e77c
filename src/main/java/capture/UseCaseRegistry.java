/*
 * Maps use case ids to their state and keeps insertion order.
 */
package capture;

import camera.UseCaseState;

import java.util.LinkedHashMap;

public class UseCaseRegistry {
    public final Object useCases = new LinkedHashMap<String, UseCaseState>();
}
