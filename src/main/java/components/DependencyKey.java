/*
 * Identifies a dependency by its class alone. of makes a new key on each call, but keys for the
 * same class are equal and hash alike.
 */
package components;

public final class DependencyKey {
    public final Class<?> type;

    private DependencyKey(Class<?> type) {
        this.type = type;
    }

    public static DependencyKey of(Class<?> type) {
        return new DependencyKey(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DependencyKey && type.equals(((DependencyKey) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
