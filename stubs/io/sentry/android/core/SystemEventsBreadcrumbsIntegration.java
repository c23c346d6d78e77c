// Stand-in for the Sentry Android SDK's system-events integration (io.sentry.android.core.SystemEventsBreadcrumbsIntegration).
package io.sentry.android.core;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import io.sentry.SentryLevel;

public class SystemEventsBreadcrumbsIntegration {
    public final Object startLock = new Object();
    public boolean isClosed;
    public boolean registered;
    // Null means the current application's context.
    public Context context;

    public void startSystemEventsReceiver(SentryAndroidOptions options) {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        Context target = context != null ? context : ActivityThread.currentApplication();
        target.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                options.getLogger().log(SentryLevel.DEBUG, "System event: %s", intent.getAction());
            }
        }, filter);
    }
}
