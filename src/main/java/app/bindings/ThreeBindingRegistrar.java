/*
 * Offers one shared Listener whose reject throws the error made from the message, and registers
 * three default-scope BindingSpec declarations numbered 1 to 3 on class initialization.
 */
package app.bindings;

import listeners.Listener;

public final class ThreeBindingRegistrar implements Listener {

    public static final ThreeBindingRegistrar INSTANCE = new ThreeBindingRegistrar();

    @Override
    public final void reject(final  Object msg, final Object key) {
        throw Bootstrap.ErrorReporter.error(msg);
    }

    static {
        // Runs once per class loader, when the class is first initialized, such as on first access
        // to INSTANCE.
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(1, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(2, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(3, Scope.DEFAULT)));
    }
}
