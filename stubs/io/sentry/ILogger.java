// Stand-in for the Sentry SDK's logger interface (io.sentry.ILogger).
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Object... args);

    boolean isEnabled(SentryLevel level);

    void log(SentryLevel level, Throwable throwable, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);
}
