/*
 * Gives one shared Listener that rejects by throwing the error built from the message, and at
 * class initialization registers default-scope BindingSpec declarations 1, 2 and 3.
 */
package app.bindings;

import listeners.Listener;

public final class ThreeBindingRegistrarAlt implements Listener {

    public static final ThreeBindingRegistrarAlt INSTANCE = new ThreeBindingRegistrarAlt();

    @Override
    public final void reject(final  Object msg, final Object key) {
        throw Bootstrap.ErrorReporter.error(msg);
    }

    static {
        // Each declaration is registered before the next is declared, so registration order
        // follows the numbers.
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(1, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(2, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(3, Scope.DEFAULT)));
    }
}
