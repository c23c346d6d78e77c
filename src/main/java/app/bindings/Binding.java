/*
 * Value type pairing an int tag with a Scope. Two bindings are equal exactly when both parts
 * match, so they work as map keys.
 */
package app.bindings;

import java.util.Objects;

public final class Binding implements BindingSpec {
    public final int tag;
    public final Scope scope;

    public Binding(int tag, Scope scope) {
        this.tag = tag;
        this.scope = scope;
    }

    @Override
    public boolean equals(Object o) {
        // Scope is an enum, so == compares it correctly.
        return o instanceof Binding && tag == ((Binding) o).tag && scope == ((Binding) o).scope;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, scope);
    }
}
