// Stand-in for the Sentry SDK's envelope header (io.sentry.SentryEnvelopeHeader).
package io.sentry;

import io.sentry.protocol.r_2;
import io.sentry.protocol.t_2;

public class a1_2 {
    public final t_2 eventId;
    public final r_2 sdk;
    public final Object traceContext;

    public a1_2(t_2 eventId, r_2 sdk, Object traceContext) {
        this.eventId = eventId;
        this.sdk = sdk;
        this.traceContext = traceContext;
    }
}
