/*
 * Mutable holder whose public value field carries one object between callers.
 */
package internal;

public class ResultBox {
    public Object value;
}
