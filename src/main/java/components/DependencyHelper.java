/*
 * Builds the DependencyKey for a class that a component requires.
 */
package components;

public final class DependencyHelper {
    private DependencyHelper() {
    }

    public static DependencyKey getRequired(Class<?> type) {
        return DependencyKey.of(type);
    }
}
