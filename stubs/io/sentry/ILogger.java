// Stand-in for the Sentry SDK's logger interface (io.sentry.ILogger).
package io.sentry;

public interface ILogger {
    void j(l1_2 level, String message, Object... args);

    boolean l(l1_2 level);

    void n(l1_2 level, Throwable throwable, String message, Object... args);

    void o(l1_2 level, String message, Throwable throwable);
}
