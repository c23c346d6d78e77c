/*
 * Pairs a method name with the Consumer that handles calls to it.
 */
package platform;

import function.Consumer;

public final class PlatformMethodCall {
    public final String method;
    public final Consumer handler;

    public PlatformMethodCall(String method, Consumer handler) {
        this.method = method;
        this.handler = handler;
    }
}
