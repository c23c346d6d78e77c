// Stand-in for the Sentry SDK's envelope observer (io.sentry.transport envelope callback).
package io.sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class k_2 {
    public final List<K1_2> received = new ArrayList<>();
    public final List<Consumer<K1_2>> listeners = new ArrayList<>();

    public void i(K1_2 item) {
        received.add(item);
        for (Consumer<K1_2> listener : listeners) {
            listener.accept(item);
        }
    }
}
