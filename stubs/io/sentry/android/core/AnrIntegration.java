// Stand-in for the Sentry Android SDK's ANR integration (io.sentry.android.core.AnrIntegration): a main-thread watchdog.
package io.sentry.android.core;

import android.os.Handler;
import android.os.Looper;
import io.sentry.SentryLevel;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnrIntegration {
    static final long TIMEOUT_MILLIS = 5000;

    public final Object startLock = new Object();
    public volatile boolean isClosed;
    public boolean started;

    // Every interval the watchdog posts a tick to the main thread; a tick not run by the next check is an ANR.
    public void startAnrWatchdog(SentryAndroidOptions options) {
        if (started) {
            return;
        }
        started = true;
        Handler main = new Handler(Looper.getMainLooper());
        Thread watchdog = new Thread(() -> {
            AtomicBoolean ticked = new AtomicBoolean(true);
            while (!isClosed) {
                if (!ticked.getAndSet(false)) {
                    options.getLogger().log(SentryLevel.INFO, "Application Not Responding for at least %d ms.", TIMEOUT_MILLIS);
                }
                main.post(() -> ticked.set(true));
                try {
                    Thread.sleep(TIMEOUT_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "|ANR-WatchDog|");
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
