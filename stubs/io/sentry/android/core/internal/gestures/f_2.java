// Stand-in for the Sentry Android SDK's gesture listener (io.sentry.android.core.internal.gestures.SentryGestureListener).
package io.sentry.android.core.internal.gestures;

import io.sentry.B1_2;

public class f_2 {
    public B1_2 c;
}
