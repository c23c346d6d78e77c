/*
 * A future that holds one of four states plus a value and is completed once, through set,
 * setException or cancel. complete changes the state under the object's lock only while the future
 * is pending, wakes any blocked get callers with notifyAll, and then runs the queued listeners
 * outside the lock. addListener queues a wrapped listener while the future is pending and
 * otherwise runs it at once, so every listener runs exactly once whatever the timing. get returns
 * the value, or throws an ExecutionException wrapping a failure's cause, or a
 * CancellationException.
 */
package futures;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import listenable.Result;

public class CompletedFuture implements Result {
    private static final int CANCELLED = 3;
    // 0 succeeded, 1 failed (value is the cause), 2 pending, 3 cancelled.
    private int state;
    /**
     * Holds the result in state 0 and the cause in state 1; cancel sets it to null.
     */
    private Object value;
    /**
     * Queued listener tasks wait here while the future is pending; the list is set to null on
     * completion, which is why addListener adds to it only in state 2.
     */
    private List<Runnable> listeners = new ArrayList<>();
    // Debug tag given by the resolver that completes this future.
    public Object tag;

    /**
     * kind becomes the initial state, so 0 makes a future that has already succeeded, and 2 makes
     * a pending one that set, setException or cancel can complete.
     */
    public CompletedFuture(int kind, Object value) {
        this.state = kind;
        this.value = value;
    }

    public boolean set(Object value) {
        return complete(0, value);
    }

    public boolean setException(Throwable t) {
        return complete(1, t);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(CANCELLED, null);
    }

    private boolean complete(int state, Object value) {
        List<Runnable> pending;
        synchronized (this) {
            // Only a pending future can complete, so a second set, setException or cancel returns
            // false and the first outcome stays.
            if (this.state != 2) {
                return false;
            }
            this.state = state;
            this.value = value;
            // The list is taken and the field cleared inside the lock, so no listener can be added
            // after the swap and then missed.
            pending = listeners;
            listeners = null;
            // Wakes every thread blocked in either form of get.
            notifyAll();
        }
        // Listeners run outside the lock, on the completing thread, in the order they were added.
        for (Runnable r : pending) {
            r.run();
        }
        return true;
    }

    @Override
    public void addListener(Runnable r, Executor e) {
        Runnable task = () -> {
            // A failing listener or a rejecting executor must not stop the other listeners.
            try {
                e.execute(r);
            } catch (RuntimeException x) {
                Log.e("CompletedFuture", "Listener " + r + " failed on " + e, x);
            }
        };
        synchronized (this) {
            // The state check and the add share one lock with complete, so a listener is either
            // queued before completion or run directly after it, never both and never neither.
            if (state == 2) {
                listeners.add(task);
                return;
            }
        }
        // The future is already done, so the task runs here on the calling thread, which then
        // hands r to the executor.
        task.run();
    }

    @Override
    public synchronized boolean isCancelled() {
        return state == CANCELLED;
    }

    @Override
    public synchronized boolean isDone() {
        return state != 2;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        // The loop guards against spurious wakeups, and wait releases the monitor so that complete
        // can proceed.
        while (state == 2) {
            wait();
        }
        return report();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is measured in nanoTime; a timeout of 2 seconds adds 2,000,000,000 ns, and
        // each wakeup recomputes the time left.
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (state == 2) {
            long left = end - System.nanoTime();
            // A timeout of zero or less throws at once if the future is still pending.
            if (left <= 0) {
                throw new TimeoutException();
            }
            // timedWait waits on this object's monitor, which is held because the method is
            // synchronized.
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return report();
    }

    private Object report() throws ExecutionException {
        // Cancellation is checked first; a failure's stored cause comes back as the cause of the
        // ExecutionException, so an IOException given to setException is what getCause returns.
        if (state == CANCELLED) {
            throw new CancellationException("Task was cancelled.");
        }
        if (state == 1) {
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public String toString() {
        // Shows the raw state number, for example [state=2, tag=x].
        return super.toString() + "[state=" + state + (tag != null ? ", tag=" + tag : "") + "]";
    }
}
