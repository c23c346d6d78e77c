/*
 * Kinds of session error: a surface that needs a reset, or an unknown error.
 */
package camera;

public enum SessionErrorType {
    SESSION_ERROR_SURFACE_NEEDS_RESET,
    SESSION_ERROR_UNKNOWN
}
