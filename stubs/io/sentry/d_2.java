// Stand-in for the Sentry SDK's breadcrumb (io.sentry.Breadcrumb).
package io.sentry;

public class d_2 {
    public String message;
    public String category;
    public l1_2 level;
    public long timestamp = System.currentTimeMillis();
}
