/*
 * Declares one dependency: its key, how it is injected, and whether a single value or a set is
 * wanted.
 */
package components;

public final class DependencySpec {
    public final DependencyKey key;
    // 0 direct, 1 provider, 2 deferred
    public final int injection;
    // 2 = a set of all bound values
    public final int type;

    public DependencySpec(DependencyKey key, int injection, int type) {
        this.key = key;
        this.injection = injection;
        this.type = type;
    }
}
