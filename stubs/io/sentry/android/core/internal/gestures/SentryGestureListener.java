// Stand-in for the Sentry Android SDK's gesture listener (io.sentry.android.core.internal.gestures.SentryGestureListener).
package io.sentry.android.core.internal.gestures;

import io.sentry.SentryOptions;

public class SentryGestureListener {
    public SentryOptions options;
}
