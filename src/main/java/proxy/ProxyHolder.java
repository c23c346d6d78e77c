/*
 * Mutable holder whose public target field points at one object.
 */
package proxy;

public final class ProxyHolder {
    public Object target;
}
