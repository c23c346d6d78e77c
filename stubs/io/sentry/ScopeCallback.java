// Stand-in for the Sentry SDK's scope callback (io.sentry.ScopeCallback).
package io.sentry;

public interface ScopeCallback {
    void run(Scope scope);
}
