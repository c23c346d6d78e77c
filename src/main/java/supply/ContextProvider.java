/*
 * Supplier interface whose get() returns an untyped value on each call.
 */
package supply;

public interface ContextProvider {
    // A settings.Settings.
    Object get();
}
