// Stand-in for the Sentry SDK's emulator check (io.sentry.android.core BuildInfoProvider.isEmulator).
package io.sentry.util;

import android.os.Build;

public class EmulatorCheck {
    /**
     * A field fixed at class load, unlike Sentry's method.
     */
    public static boolean isEmulator = String.valueOf(Build.FINGERPRINT).startsWith("generic")
            || String.valueOf(Build.FINGERPRINT).contains("emulator")
            || String.valueOf(Build.MODEL).contains("Emulator")
            || String.valueOf(Build.MODEL).contains("Android SDK built for")
            || String.valueOf(Build.PRODUCT).contains("sdk");
}
