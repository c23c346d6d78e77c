package sentry.bridge;

import static org.junit.Assert.*;

import controller.SessionController;
import java.util.*;
import messaging.ChannelReply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentryMethodHandlerTest {
    static Object call(SentryHandle h, int id, Object... a) {
        ChannelReply r = new ChannelReply();
        new SentryMethodHandler(h, id).onMethodCall(Arrays.asList(a), new io.sentry.internal.debugmeta.c_2(0, r, null));
        return ((List<?>) r.result).get(0);
    }

    static void is(Object exp, SentryHandle h, int id, Object... a) { assertEquals(exp, call(h, id, a)); }

    @Test
    public void sen1() {
        io.sentry.j1_2 h = new io.sentry.j1_2();
        SessionController c = new SessionController();
        h.l = c;
        c.session = new Session("s", "ok");
        is(c.session, h, 0);
        is(c.session, h, 5);
        is(true, h, 1, 4294967297L, 4L);
        is(List.of(1, 2, 3, 4), h, 2, null, 5L);
        is(2, h, 3, 1L, 2L, true);
        is(List.of(List.of(1, 2, 3, 4), List.of(2, 3, 4)), h, 6, List.of(1L, 2L));
        is(true, h, 4);
        is(List.of(), h, 2, null, 5L);
        c.session = null;
        is("NullPointerException", h, 5);
        is("ClassCastException", new SentryHandle() {}, 0);
        assertThrows(ClassCastException.class, () -> call(h, 1, 3, 4L));
    }
}
