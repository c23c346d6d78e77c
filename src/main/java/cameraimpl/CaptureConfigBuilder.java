/*
 * Collects capture options, tags and callbacks; build produces an independent snapshot of them.
 * The builder's callback list stays mutable, while the built one is read-only.
 */
package cameraimpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaptureConfigBuilder {
    public final CaptureOptions options;
    public Object tags;
    public final List<CaptureCallback> callbacks;

    public CaptureConfigBuilder() {
        // The public constructor starts with empty options, an empty tag bundle and a mutable
        // callback list.
        this(new CaptureOptions(), new TagBundle(), new ArrayList<>());
    }

    private CaptureConfigBuilder(CaptureOptions options, Object tags, List<CaptureCallback> callbacks) {
        this.options = options;
        this.tags = tags;
        this.callbacks = callbacks;
    }

    public void addCallback(CaptureCallback cb) {
        // Duplicates are detected with equals, so adding the same callback twice registers it only
        // once.
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void removeCallback(CaptureCallback cb) {
        // Removes the first match; removing a callback that is not present does nothing.
        callbacks.remove(cb);
    }

    // The built config is a snapshot: later changes to this builder do not reach it, and its
    // callback list cannot be changed.
    public Object build() {
        CaptureOptions copy = new CaptureOptions();
        copy.values.putAll(options.values);
        TagBundle tagCopy = new TagBundle();
        tagCopy.tagMap.putAll(((core.TagBundle) tags).tagMap);
        return new CaptureConfigBuilder(copy, tagCopy, Collections.unmodifiableList(new ArrayList<>(callbacks)));
    }
}
