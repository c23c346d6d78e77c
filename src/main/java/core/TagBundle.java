/*
 * Holds a mutable, unsynchronized map from string tags to values of any type.
 */
package core;

import java.util.HashMap;
import java.util.Map;

public class TagBundle {
    public final Map<String, Object> tagMap = new HashMap<>();
}
