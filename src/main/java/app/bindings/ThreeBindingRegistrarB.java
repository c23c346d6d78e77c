/*
 * Holds one shared Listener that throws the error made from the message on reject, and registers
 * three default-scope BindingSpec declarations, numbered 1 to 3, when initialized.
 */
package app.bindings;

import listeners.Listener;

public final class ThreeBindingRegistrarB implements Listener {

    /**
     * Exists before the registrations below, because this field initializer precedes the static
     * block.
     */
    public static final ThreeBindingRegistrarB INSTANCE = new ThreeBindingRegistrarB();

    @Override
    public final void reject(final  Object msg, final Object key) {
        throw Bootstrap.ErrorReporter.error(msg);
    }

    static {
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(1, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(2, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(3, Scope.DEFAULT)));
    }
}
