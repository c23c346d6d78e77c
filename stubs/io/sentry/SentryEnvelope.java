// Stand-in for the Sentry SDK's envelope item handed to observers (io.sentry.SentryEnvelope).
package io.sentry;

public class SentryEnvelope {
}
