/*
 * Builds an insertion-ordered map from key-value pairs; a repeated key keeps its first position
 * but takes the last value.
 */
package collect;

import java.util.LinkedHashMap;
import java.util.Map;

import lang.KeyValue;

public final class MapUtil {
    private MapUtil() {
    }

    public static Map<String, Object> mapOf(KeyValue... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
