/*
 * Result-or-exception pair; successful whenever no exception is set, even with a null result.
 */
package tasks;

public final class Request {
    public final Object result;
    public final Exception exception;

    public Request(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
