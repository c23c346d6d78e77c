/*
 * A Future of Object that also accepts a listener paired with the Executor to run it on.
 */
package listenable;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface Result extends Future<Object> {
    void addListener(Runnable r, Executor e);
}
