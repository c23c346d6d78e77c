// Stand-in for the Sentry Android SDK's logcat logger (io.sentry.android.core.AndroidLogger).
package io.sentry.android.core;

import io.sentry.v0_2;

public class T_2 extends v0_2 {
}
