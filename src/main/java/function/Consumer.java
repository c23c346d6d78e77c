/*
 * A single-method interface that accepts one untyped value and returns nothing.
 */
package function;

public interface Consumer {
    void accept(Object value);
}
