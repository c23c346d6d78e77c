/*
 * Offers one shared Listener whose reject throws the error built from the message, and registers
 * one default-scope BindingSpec declaration when the class initializes.
 */
package app.bindings;

import listeners.Listener;

public final class OneBindingRegistrar implements Listener {

    public static final OneBindingRegistrar INSTANCE = new OneBindingRegistrar();

    @Override
    public final void reject(final  Object msg, final Object key) {
        throw Bootstrap.ErrorReporter.error(msg);
    }

    static {
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(1, Scope.DEFAULT)));
    }
}
