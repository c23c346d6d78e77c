/*
 * A method name with its arguments; argument looks up one key when the arguments are a Map and
 * returns null when there are no arguments.
 */
package messaging;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    // Arguments other than a Map (or null) throw ClassCastException.
    public Object argument(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
