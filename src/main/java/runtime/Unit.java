/*
 * A single shared instance used as a value that carries no data.
 */
package runtime;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
