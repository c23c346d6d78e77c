// Stand-in for the Sentry SDK's envelope item (io.sentry.SentryEnvelopeItem).
package io.sentry;

public class SentryEnvelopeItem {
    public final String type;
    public final byte[] data;

    public SentryEnvelopeItem(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
