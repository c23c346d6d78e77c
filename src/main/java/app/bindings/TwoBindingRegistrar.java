/*
 * Offers one shared Listener whose reject throws the error built from the message, and on class
 * initialization registers default-scope BindingSpec declarations 1 and 2, in order.
 */
package app.bindings;

import listeners.Listener;

public final class TwoBindingRegistrar implements Listener {

    public static final TwoBindingRegistrar INSTANCE = new TwoBindingRegistrar();

    @Override
    public final void reject(final  Object msg, final Object key) {
        throw Bootstrap.ErrorReporter.error(msg);
    }

    static {
        // Runs only once, on first initialization of this class.
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(1, Scope.DEFAULT)));
        Bootstrap.ErrorReporter.register(
                Bootstrap.ErrorReporter.declare(BindingSpec.class, new Binding(2, Scope.DEFAULT)));
    }
}
