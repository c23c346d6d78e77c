// Stand-in for the Sentry SDK's envelope item (io.sentry.SentryEnvelopeItem).
package io.sentry;

public class e1_2 {
    public final String type;
    public final byte[] data;

    public e1_2(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
