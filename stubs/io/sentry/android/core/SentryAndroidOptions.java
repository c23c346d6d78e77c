// Stand-in for the Sentry Android SDK's options (io.sentry.android.core.SentryAndroidOptions).
package io.sentry.android.core;

import io.sentry.B1_2;

public class SentryAndroidOptions extends B1_2 {
}
