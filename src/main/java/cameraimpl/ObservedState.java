/*
 * Marker interface for state values handed to an Observer through notifyListener.
 */
package cameraimpl;

public interface ObservedState {
}
