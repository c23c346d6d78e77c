/*
 * Reacts to a camera event, given the Session to complete.
 */
package concurrent;

public interface StateListener {
    Object onCameraEvent(Session completer);
}
