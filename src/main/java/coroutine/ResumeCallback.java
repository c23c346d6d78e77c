/*
 * A single-method callback that hands one result object to its implementer.
 */
package coroutine;

public interface ResumeCallback {
    void resumeWith(Object result);
}
