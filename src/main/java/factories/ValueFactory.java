/*
 * Supplies an untyped value on each call to get.
 */
package factories;

public interface ValueFactory {
    Object get();
}
