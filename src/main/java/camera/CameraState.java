/*
 * Camera lifecycle states, from INITIALIZED through to RELEASED.
 */
package camera;

// Declaration order matters: DispatchWrapper tests ordinals 1, 3, 5, 6 and 7.
public enum CameraState {
    INITIALIZED,
    CLOSING,
    PENDING_OPEN,
    OPENING,
    OPENED,
    RELEASING,
    REOPENING_QUIRK,
    REOPENING,
    CONFIGURED,
    RELEASED
}
