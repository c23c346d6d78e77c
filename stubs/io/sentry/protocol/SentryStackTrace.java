// Stand-in for the Sentry SDK's stack trace (io.sentry.protocol.SentryStackTrace).
package io.sentry.protocol;

import java.util.List;

public class SentryStackTrace {
    public final List frames;
    public Boolean snapshot;

    public SentryStackTrace(List frames) {
        this.frames = frames;
    }
}
