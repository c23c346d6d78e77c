// Stand-in for the Sentry SDK's client (io.sentry.SentryClient): only the options this app reads on close.
package io.sentry;

public class SentryClient {
    public SentryOptions options;
}
