/*
 * Mutable holder for a context object, stored untyped.
 */
package context;

public final class ContextHolder {
    // An android Context.
    public Object context;
}
