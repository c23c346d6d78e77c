/*
 * Builds derived futures on top of Result futures by attaching listeners that copy the source's
 * outcome into a new pending CompletedFuture. mirror copies the outcome directly, while
 * transformAsync first passes a success through a callback and then copies the future that the
 * callback returns. When asked to, cancelling the derived future also cancels the source.
 * addCallback unwraps an outcome into a call to onSuccess or onFailure.
 */
package futures;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import future.ErrorListener;
import listenable.Result;

public final class FutureUtils {
    /**
     * Runs listeners inline, on whichever thread completes the source future.
     */
    private static final Executor DIRECT = Runnable::run;

    private FutureUtils() {
    }

    public static Result propagate(Result f) {
        return mirror(f, true);
    }

    public static CompletedFuture immediate(Object value) {
        return new CompletedFuture(0, value);
    }

    public static Result nonCancellationPropagating(Result f) {
        return mirror(f, false);
    }

    public static Result transformAsync(Result f, Callback fn, Executor e) {
        // Cancelling out also cancels f, because pending is told to pass cancellation on.
        CompletedFuture out = pending(f, true);
        f.addListener(() -> {
            Object value;
            try {
                value = f.get();
            } catch (Throwable t) {
                // Failure and cancellation pass through without running fn.
                copy(f, out);
                return;
            }
            try {
                // fn runs on executor e; the outcome of the future it returns, including a failure
                // or a cancellation, is copied into out on the thread that completes that future.
                Result next = fn.apply(value);
                next.addListener(() -> copy(next, out), DIRECT);
            } catch (Throwable t) {
                out.setException(t);
            }
        }, e);
        return out;
    }

    public static void addCallback(Result f, ErrorListener cb, Executor e) {
        f.addListener(() -> {
            Object value;
            try {
                value = f.get();
            } catch (ExecutionException x) {
                cb.onFailure(x.getCause());
                return;
            } catch (Throwable t) {
                cb.onFailure(t);
                return;
            }
            // onSuccess is called outside the try, so an exception it throws is not routed to
            // onFailure.
            cb.onSuccess(value);
        }, e);
    }

    private static Result mirror(Result f, boolean cancelSource) {
        CompletedFuture out = pending(f, cancelSource);
        f.addListener(() -> copy(f, out), DIRECT);
        return out;
    }

    private static CompletedFuture pending(Result f, boolean cancelSource) {
        CompletedFuture out = new CompletedFuture(2, null);
        // This is false for nonCancellationPropagating, so cancelling that copy leaves the source
        // running.
        if (cancelSource) {
            out.addListener(() -> {
                // The listener fires on any completion, so only a real cancellation is forwarded,
                // and cancel(false) does not interrupt the source.
                if (out.isCancelled()) {
                    f.cancel(false);
                }
            }, DIRECT);
        }
        return out;
    }

    // from is done when this runs, so get() does not block.
    private static void copy(Result from, CompletedFuture to) {
        try {
            to.set(from.get());
        } catch (ExecutionException x) {
            to.setException(x.getCause());
        } catch (CancellationException x) {
            to.cancel(false);
        } catch (Throwable t) {
            to.setException(t);
        }
    }
}
