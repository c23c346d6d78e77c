/*
 * Computes its value on the first getValue call and caches it; synchronization makes concurrent
 * first callers run the supplier once, and a null result is cached too.
 */
package lang;

import java.util.function.Supplier;

public class LazyValue {
    private Supplier<Object> init;
    private Object value;

    public LazyValue(Supplier<Object> init) {
        this.init = init;
    }

    public synchronized Object getValue() {
        if (init != null) {
            value = init.get();
            // Dropped after the first call so the value is computed only once.
            init = null;
        }
        return value;
    }
}
