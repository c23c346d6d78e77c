// Stand-in for the Sentry SDK's level (io.sentry.SentryLevel); the order matters, ordinals are compared.
package io.sentry;

public enum l1_2 {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
