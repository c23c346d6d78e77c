/*
 * Offers one shared Listener whose reject throws the error made from the message, and on class
 * initialization registers six default-scope BindingSpec declarations numbered 1 to 6, in that
 * order.
 */
package app.bindings;

import listeners.Listener;

public final class SixBindingRegistrar implements Listener {

    /**
     * Built before the static block below runs, since Java runs static initializers in textual
     * order.
     */
    public static final SixBindingRegistrar INSTANCE = new SixBindingRegistrar();

    @Override
    public final void reject(final  Object msg, final Object key) {
        // Throws instead of returning, so a rejected caller never continues past this call.
        throw Bootstrap.ErrorReporter.error(msg);
    }

    static {
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(1, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(2, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(3, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(4, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(5, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(6, Scope.DEFAULT)));
    }
}
