/*
 * Wraps a single untyped state object handed in at construction.
 */
package cameraimpl;

public class SessionTask {
    public final Object state;

    public SessionTask(Object state) {
        this.state = state;
    }
}
