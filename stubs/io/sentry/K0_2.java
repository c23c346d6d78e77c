// Stand-in for the Sentry SDK's propagation-context callback (io.sentry.Scope.IWithPropagationContext).
package io.sentry;

import cameraimpl.ContextHolder;

public interface K0_2 {
    void i(ContextHolder holder);
}
