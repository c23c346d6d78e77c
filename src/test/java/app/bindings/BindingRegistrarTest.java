package app.bindings;

import static org.junit.Assert.*;

import Bootstrap.ErrorReporter;
import java.util.function.Supplier;
import listeners.Listener;
import org.junit.Test;

public class BindingRegistrarTest {
    static void check(int n, Supplier<Listener> s) {
        var exp = ErrorReporter.registered();
        for (int i = 1; i <= n; i++) exp.add(ErrorReporter.declare(BindingSpec.class, new Binding(i, Scope.DEFAULT)));
        Listener l = s.get();
        assertSame(l, s.get());
        assertEquals(exp, ErrorReporter.registered());
        assertEquals("bad", assertThrows(IllegalStateException.class, () -> l.reject("bad", n)).getMessage());
    }

    @Test
    public void bnd1() {
        check(2, () -> TwoBindingRegistrar.INSTANCE);
        check(6, () -> SixBindingRegistrar.INSTANCE);
        check(1, () -> OneBindingRegistrar.INSTANCE);
        check(3, () -> ThreeBindingRegistrar.INSTANCE);
        check(3, () -> ThreeBindingRegistrarAlt.INSTANCE);
        check(3, () -> ThreeBindingRegistrarB.INSTANCE);
        check(0, () -> TwoBindingRegistrar.INSTANCE);
    }
}
