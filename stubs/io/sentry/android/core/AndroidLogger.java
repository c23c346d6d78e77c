// Stand-in for the Sentry Android SDK's logcat logger (io.sentry.android.core.AndroidLogger).
package io.sentry.android.core;

import io.sentry.SystemOutLogger;

public class AndroidLogger extends SystemOutLogger {
}
