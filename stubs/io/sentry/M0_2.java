// Stand-in for the Sentry SDK's scope callback (io.sentry.ScopeCallback).
package io.sentry;

public interface M0_2 {
    void g(L0_2 scope);
}
