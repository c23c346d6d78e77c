// Stand-in for the Sentry SDK's system logger (io.sentry.SystemOutLogger), writing to logcat.
package io.sentry;

import android.util.Log;

public class SystemOutLogger implements ILogger {
    private static int priority(SentryLevel level) {
        switch (level) {
            case DEBUG: return Log.DEBUG;
            case INFO: return Log.INFO;
            case WARNING: return Log.WARN;
            case ERROR: return Log.ERROR;
            default: return Log.ASSERT;
        }
    }

    @Override
    public void log(SentryLevel level, String message, Object... args) {
        Log.println(priority(level), "Sentry", String.format(message, args));
    }

    @Override
    public boolean isEnabled(SentryLevel level) {
        return true;
    }

    @Override
    public void log(SentryLevel level, Throwable throwable, String message, Object... args) {
        log(level, String.format(message, args), throwable);
    }

    @Override
    public void log(SentryLevel level, String message, Throwable throwable) {
        Log.println(priority(level), "Sentry", message + "\n" + Log.getStackTraceString(throwable));
    }
}
