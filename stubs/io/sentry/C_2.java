// Stand-in for the Sentry SDK's client (io.sentry.SentryClient): only the options this app reads on close.
package io.sentry;

public class C_2 {
    public B1_2 a;
}
