// Stand-in for the Sentry Android SDK's options (io.sentry.android.core.SentryAndroidOptions).
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
}
