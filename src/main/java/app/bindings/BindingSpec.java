/*
 * Marker interface with no methods, implemented by Binding.
 */
package app.bindings;

public interface BindingSpec {
}
