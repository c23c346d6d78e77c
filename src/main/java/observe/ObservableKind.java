/*
 * Kinds of observed value: camera state or zoom state.
 */
package observe;

public enum ObservableKind {
    CAMERA_STATE,
    ZOOM_STATE
}
