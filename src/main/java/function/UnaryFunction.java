/*
 * Maps one untyped argument to one untyped result.
 */
package function;

public interface UnaryFunction {
    Object invoke(Object arg);
}
