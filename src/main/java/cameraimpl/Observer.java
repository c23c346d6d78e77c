/*
 * Callback interface that is handed an ObservedState through notifyListener.
 */
package cameraimpl;

public interface Observer {
    void notifyListener(ObservedState state);
}
