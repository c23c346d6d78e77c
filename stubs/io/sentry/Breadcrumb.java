// Stand-in for the Sentry SDK's breadcrumb (io.sentry.Breadcrumb).
package io.sentry;

public class Breadcrumb {
    public String message;
    public String category;
    public SentryLevel level;
    public long timestamp = System.currentTimeMillis();
}
