// Stand-in for the Sentry SDK's envelope header (io.sentry.SentryEnvelopeHeader).
package io.sentry;

import io.sentry.protocol.SdkVersion;
import io.sentry.protocol.SentryId;

public class SentryEnvelopeHeader {
    public final SentryId eventId;
    public final SdkVersion sdk;
    public final Object traceContext;

    public SentryEnvelopeHeader(SentryId eventId, SdkVersion sdk, Object traceContext) {
        this.eventId = eventId;
        this.sdk = sdk;
        this.traceContext = traceContext;
    }
}
