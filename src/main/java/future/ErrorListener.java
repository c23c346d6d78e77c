/*
 * Receives either a successful result or the Throwable of a failure.
 */
package future;

public interface ErrorListener {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
