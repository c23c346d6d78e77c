package sentry.bridge;

// Marks the native handle the Sentry host calls run against.
public interface SentryHandle {
}
