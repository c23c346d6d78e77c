/*
 * Turns an array of stack frames into a list of module, function, file and line maps.
 */
package scanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StackTraceProcessor {
    // Frames arrive innermost first; Sentry lists them outermost first.
    public List processStackTrace(StackTraceElement[] frames, boolean snapshot) {
        if (frames == null || frames.length == 0) {
            // Null and empty input both yield null, not an empty list.
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<>(frames.length);
        for (int i = frames.length - 1; i >= 0; i--) {
            StackTraceElement e = frames[i];
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("module", e.getClassName());
            frame.put("function", e.getMethodName());
            frame.put("file", e.getFileName());
            // getLineNumber is negative when the line is unknown and is passed on as is.
            frame.put("line", e.getLineNumber());
            result.add(frame);
        }
        return result;
    }
}
