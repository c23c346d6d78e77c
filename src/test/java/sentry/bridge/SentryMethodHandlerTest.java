/*
 * Drives SentryMethodHandler one callId at a time with a NativeHandle whose SessionController
 * holds a Session. The helper unwraps each reply so that every assertion compares one value. The
 * same handler and controller are reused across all calls, so order matters: the session is
 * cleared only after the calls that read it.
 */
package sentry.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import controller.SessionController;
import io.sentry.NativeHandle;
import io.sentry.internal.debugmeta.ReplyCallback;
import java.util.List;
import messaging.ChannelReply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SentryMethodHandlerTest {

    /**
     * Sends one call through a fresh ChannelReply and returns element 0 of the list the reply
     * receives, which holds the call's value or, on failure, a name such as NullPointerException.
     */
    private static Object replyValue(SentryHandle handler, int callId, Object... arguments) {
        ChannelReply reply = new ChannelReply();
        new SentryMethodHandler(handler, callId).onMethodCall(asList(arguments), new ReplyCallback(0, reply, null));
        return ((List<?>) reply.result).get(0);
    }

    // Each callId replies with its result; a wrong handler or no session is an error reply.
    @Test
    public void answersSentryCalls() {
        NativeHandle handler = new NativeHandle();
        SessionController controller = new SessionController();
        handler.controller = controller;
        controller.session = new Session("s", "ok");
        assertEquals(controller.session, replyValue(handler, 0));
        assertEquals(true, replyValue(handler, 1, 4294967297L, 4L));
        assertEquals(List.of(1, 2, 3, 4), replyValue(handler, 2, null, 5L));
        assertEquals(2, replyValue(handler, 3, 1L, 2L, true));
        assertEquals(List.of(List.of(1, 2, 3, 4), List.of(2, 3, 4)), replyValue(handler, 6, List.of(1L, 2L)));
        assertEquals(true, replyValue(handler, 4));
        assertEquals(controller.session, replyValue(handler, 5));
        controller.session = null;
        assertEquals("NullPointerException", replyValue(handler, 5));
        // An empty anonymous SentryHandle is not a NativeHandle, and callId 0 then answers with
        // ClassCastException.
        assertEquals("ClassCastException", replyValue(new SentryHandle() {
        }, 0));
    }
}
