// Stand-in for the Sentry Android SDK's frame-metrics collector (io.sentry.android.core.internal.util.SentryFrameMetricsCollector).
package io.sentry.android.core.internal.util;

import android.view.Choreographer;

public class SentryFrameMetricsCollector {
    public Choreographer choreographer;
}
