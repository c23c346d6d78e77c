// Stand-in for the Sentry SDK's system logger (io.sentry.SystemOutLogger), writing to logcat.
package io.sentry;

import android.util.Log;

public class v0_2 implements ILogger {
    private static int priority(l1_2 level) {
        switch (level) {
            case DEBUG: return Log.DEBUG;
            case INFO: return Log.INFO;
            case WARNING: return Log.WARN;
            case ERROR: return Log.ERROR;
            default: return Log.ASSERT;
        }
    }

    @Override
    public void j(l1_2 level, String message, Object... args) {
        Log.println(priority(level), "Sentry", String.format(message, args));
    }

    @Override
    public boolean l(l1_2 level) {
        return true;
    }

    @Override
    public void n(l1_2 level, Throwable throwable, String message, Object... args) {
        o(level, String.format(message, args), throwable);
    }

    @Override
    public void o(l1_2 level, String message, Throwable throwable) {
        Log.println(priority(level), "Sentry", message + "\n" + Log.getStackTraceString(throwable));
    }
}
