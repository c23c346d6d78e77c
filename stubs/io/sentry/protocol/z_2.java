// Stand-in for the Sentry SDK's thread (io.sentry.protocol.SentryThread).
package io.sentry.protocol;

public class z_2 {
    public String m;
    public Integer l;
    public Long k;
    public Boolean q;
    public String n;
    public Boolean o;
    public y_2 s;
}
