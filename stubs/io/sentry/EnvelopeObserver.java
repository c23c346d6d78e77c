// Stand-in for the Sentry SDK's envelope observer (io.sentry.transport envelope callback).
package io.sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EnvelopeObserver {
    public final List<SentryEnvelope> received = new ArrayList<>();
    public final List<Consumer<SentryEnvelope>> listeners = new ArrayList<>();

    public void onEnvelope(SentryEnvelope item) {
        received.add(item);
        for (Consumer<SentryEnvelope> listener : listeners) {
            listener.accept(item);
        }
    }
}
