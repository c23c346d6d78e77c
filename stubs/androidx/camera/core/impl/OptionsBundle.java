// Stand-in for CameraX's option bundle (androidx.camera.core.impl.OptionsBundle): a plain option map.
package androidx.camera.core.impl;

import java.util.HashMap;

public class OptionsBundle {
    private final HashMap<Object, Object> options = new HashMap<>();

    public Object retrieveOption(Object option, Object valueIfMissing) {
        return options.containsKey(option) ? options.get(option) : valueIfMissing;
    }

    /**
     * CameraX's OptionsBundle is read-only; MutableOptionsBundle inserts options.
     */
    public void put(Object option, Object value) {
        options.put(option, value);
    }
}
