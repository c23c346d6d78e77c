/*
 * Scope enum for bindings; DEFAULT is its only constant.
 */
package app.bindings;

public enum Scope {
    DEFAULT
}
