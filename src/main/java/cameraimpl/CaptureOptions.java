/*
 * Map from config options to values, kept in insertion order, with lookups that fall back to a
 * default given by the caller.
 */
package cameraimpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class CaptureOptions {
    public static final ConfigOption BUFFER_FORMAT = new ConfigOption("camerax.core.imageCapture.bufferFormat", Integer.class);
    public static final ConfigOption READER_PROVIDER = new ConfigOption("camerax.core.imageCapture.imageReaderProxyProvider", Object.class);
    public static final ConfigOption INPUT_FORMAT = new ConfigOption("camerax.core.imageInput.inputFormat", Integer.class);

    public final Map<ConfigOption, Object> values = new LinkedHashMap<>();

    public Object retrieve(Object option, Object valueIfMissing) {
        // The check uses containsKey rather than a null test, so an option stored as null returns
        // null instead of the default.
        return values.containsKey(option) ? values.get(option) : valueIfMissing;
    }

    public void insert(ConfigOption option, Object value) {
        values.put(option, value);
    }

    // 256 is ImageFormat.JPEG, the input format when none was configured.
    public int inputFormat() {
        return (Integer) retrieve(INPUT_FORMAT, 256);
    }

    @Override
    public String toString() {
        // Prints entries in insertion order, because the map is a LinkedHashMap.
        return "CaptureOptions" + values;
    }
}
