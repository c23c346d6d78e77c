// Stand-in for the Sentry SDK's level (io.sentry.SentryLevel); the order matters, ordinals are compared.
package io.sentry;

public enum SentryLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
