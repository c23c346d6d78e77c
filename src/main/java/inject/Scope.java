/*
 * Declares one no-argument get that returns an object to its caller.
 */
package inject;

public interface Scope {
    Object get();
}
