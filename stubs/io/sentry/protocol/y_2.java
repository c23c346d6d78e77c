// Stand-in for the Sentry SDK's stack trace (io.sentry.protocol.SentryStackTrace).
package io.sentry.protocol;

import java.util.List;

public class y_2 {
    public final List frames;
    public Boolean m;

    public y_2(List frames) {
        this.frames = frames;
    }
}
