// Stand-in for the Sentry SDK's scope (io.sentry.Scope): only the members this app calls.
package io.sentry;

import cameraimpl.ContextHolder;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;
import java.util.HashMap;
import java.util.Map;

public class Scope implements IScope {
    public User user;
    public SentryId replayId = SentryId.EMPTY_ID;
    public ITransaction transaction;
    public final Object transactionLock = new Object();
    public ContextHolder propagationContext = new ContextHolder();
    public final Map<String, Object> tags = new HashMap<>();

    public Scope() {
        propagationContext.value = new SentryId();
    }

    public void setTransaction(ITransaction transaction) {
        this.transaction = transaction;
    }

    // The propagation-context callback.
    public interface IWithPropagationContext {
        void accept(ContextHolder propagationContext);
    }
}
