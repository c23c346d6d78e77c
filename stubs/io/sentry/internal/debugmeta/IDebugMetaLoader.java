// Stand-in for the Sentry SDK's debug-meta loader (io.sentry.internal.debugmeta.IDebugMetaLoader).
package io.sentry.internal.debugmeta;

import java.util.List;

public interface IDebugMetaLoader {
    List loadDebugMeta();
}
