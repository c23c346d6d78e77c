/*
 * Checks six registrars that register numbered bindings when their class is first touched,
 * comparing the registration list with the expected declarations, then checks that each one's
 * reject throws IllegalStateException.
 */
package app.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import Bootstrap.ErrorReporter;
import java.util.List;
import listeners.Listener;
import org.junit.Test;

public class BindingRegistrarTest {

    // First use registers bindings 1..n, once and in order; reject throws.
    @Test
    public void registersBindingsOnFirstUse() {
        List<Object> expected = ErrorReporter.registered();
        // Counts follow the registrar order below: 2+6+1+3+3+3 gives 18 declarations, numbered
        // from 1 within each registrar.
        for (int bindingCount : new int[] {2, 6, 1, 3, 3, 3}) {
            for (int i = 1; i <= bindingCount; i++) {
                expected.add(ErrorReporter.declare(BindingSpec.class, new Binding(i, Scope.DEFAULT)));
            }
        }
        // Reading each INSTANCE initializes its class, which is when its bindings get registered.
        List<Listener> registrars = List.of(TwoBindingRegistrar.INSTANCE, SixBindingRegistrar.INSTANCE,
                OneBindingRegistrar.INSTANCE, ThreeBindingRegistrar.INSTANCE, ThreeBindingRegistrarAlt.INSTANCE,
                ThreeBindingRegistrarB.INSTANCE);
        assertEquals(TwoBindingRegistrar.INSTANCE, registrars.get(0));
        assertEquals(expected, ErrorReporter.registered());
        for (Listener registrar : registrars) {
            assertEquals("bad", assertThrows(IllegalStateException.class, () -> registrar.reject("bad", "key")).getMessage());
        }
    }
}
