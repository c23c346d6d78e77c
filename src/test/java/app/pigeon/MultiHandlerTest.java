/*
 * Drives MultiHandler, whose integer kind, chosen in the constructor, selects which of several
 * unrelated behaviours its methods perform. Robolectric supplies working SQLite, Looper, Message
 * and SurfaceTexture implementations. Each test builds a fresh handler for each kind and checks
 * either the returned value or a side effect: rows read from an in-memory database, errors posted
 * to the global EventBus, components built from a PluginHandler, replies written into a
 * ChannelReply, or calls recorded on a shadowed SurfaceTexture.
 */
package app.pigeon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.webkit.WebChromeClient;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.SurfaceRequest;
import common.ErrorWrapper;
import common.EventBus;
import components.ComponentSpec;
import components.DependencyContainer;
import components.DependencyKey;
import components.DependencySpec;
import errors.ComponentException;
import events.Event;
import function.Consumer;
import graphics.SurfaceCallback;
import io.sentry.internal.debugmeta.ReplyCallback;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import messaging.ChannelReply;
import observe.ObservableKind;
import observe.Observation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import plugin.bridge.PluginHandler;
import registry.Provider;
import registry.Subscriber;
import tasks.Request;
import transport.EventFactory;

@RunWith(RobolectricTestRunner.class)
public class MultiHandlerTest {

    /**
     * Runs one channel request for the given kind and unwraps the answer. handleRequest stores a
     * list in reply.result, and element 0 is either the value or an error value such as an
     * exception's class name. A result that is not a list fails the cast, and a null one fails on
     * get.
     */
    private static Object replyTo(int kind, Object... arguments) {
        ChannelReply reply = new ChannelReply();
        new MultiHandler(kind).handleRequest(asList(arguments), new ReplyCallback(0, reply, null));
        return ((List<?>) reply.result).get(0);
    }

    /**
     * Shadow that swaps SurfaceTexture's two methods for recorders, so answersSurfaceRequest can
     * check the buffer size and the detach call in the order they happened.
     */
    @Implements(SurfaceTexture.class)
    public static class RecordingSurfaceTexture {
        /**
         * Static because Robolectric creates the shadow instances itself, so the test can reach
         * the recorded calls only through the class.
         */
        private static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void setDefaultBufferSize(int width, int height) {
            // Recorded as width "x" height, which lets the assertion compare the entry directly
            // with "640x480".
            calls.add(width + "x" + height);
        }

        @Implementation
        protected void detachFromGLContext() {
            calls.add("detached");
        }
    }

    // Kind 1 passes input on; kind 2 reads contexts, null extras stay null; kind 3 sees rows; else encodes.
    @Test
    public void appliesStoreFunctions() {
        // assertSame checks identity, so kind 1 must return the very object it received.
        assertSame(this, new MultiHandler(1).apply(this));
        // create(null) opens an in-memory database, so these tables exist only for this test.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE transport_contexts(_id, backend_name, priority, extras)");
        database.execSQL("CREATE TABLE events(context_id)");
        // Context 1 has NULL extras and context 2 a text value. The events reference context 1
        // twice and context 2 once, yet exactly two contexts are expected, so repeated events must
        // not repeat a context.
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'b1', 0, NULL), (2, 'b2', 1, 'AQI=')");
        database.execSQL("INSERT INTO events VALUES (1), (1), (2)");
        List<?> contexts = (List<?>) new MultiHandler(2).apply(database);
        assertEquals(2, contexts.size());
        assertEquals("b1", ((EventFactory) contexts.get(0)).backendName);
        assertNull(((EventFactory) contexts.get(0)).extras);
        assertArrayEquals(new byte[] {1, 2}, ((EventFactory) contexts.get(1)).extras);
        // Any cursor over a query that returns a row is enough for kind 3 to answer true.
        assertEquals(true, new MultiHandler(3).apply(database.rawQuery("SELECT 1", null)));
        // Kind 0 serialises the Event to JSON bytes. The expected text fixes the field order as
        // name, payload, timestamp, with the byte payload written as a string.
        byte[] encoded = (byte[]) new MultiHandler(0).apply(new Event("n", new byte[] {1}, 5));
        assertEquals("{\"name\":\"n\",\"payload\":\"AQ==\",\"timestamp\":5}", new String(encoded));
    }

    // An error reply is posted; a reply that is not a list reports a channel error naming the channel.
    @Test
    public void reportsReplyErrors() {
        // Stores each posted Throwable in its wrapped list form, so the result can be compared
        // with plain lists.
        List<Object> posted = new ArrayList<>();
        Consumer listener = event -> posted.add(ErrorWrapper.wrap((Throwable) event));
        // Registered only around the three onMessage calls and removed before the assertion, so
        // the global bus is left as it was found.
        EventBus.register(listener);
        new MultiHandler(25).onMessage(asList("c", "m", null));
        // A null reply is not a list, so kind 25 reports a channel error for its
        // DownloadListener.onDownloadStart channel.
        new MultiHandler(25).onMessage(null);
        // Kind 0 gets a String reply and reports the error under JavaScriptChannel.postMessage.
        // Posts appear in call order.
        new MultiHandler(0).onMessage("x");
        EventBus.unregister(listener);
        // Prefix shared by both channel names. Each expected entry appends its own channel and has
        // an empty third element.
        String message = "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.";
        assertEquals(List.of(asList("c", "m", null), List.of("channel-error", message + "DownloadListener.onDownloadStart'.", ""),
                List.of("channel-error", message + "JavaScriptChannel.postMessage'.", "")), posted);
    }

    // Kind 5 answers 403, others -1; one shared Subscriber provider; an undeclared set throws.
    @Test
    public void answersFirebaseCalls() {
        // The Request has only null fields, so the expected status depends on the kind alone: 403
        // for kind 5 and -1 otherwise.
        assertEquals(403, new MultiHandler(5, "ignored").getStatusCode(new Request(null, null)));
        assertEquals(-1, new MultiHandler(0).getStatusCode(new Request(null, null)));
        // Every method called on this container returns the same one-element set, whatever key is
        // asked for.
        DependencyContainer dependencies = (DependencyContainer) Proxy.newProxyInstance(DependencyContainer.class.getClassLoader(),
                new Class<?>[] {DependencyContainer.class}, (proxy, method, args) -> Set.of("subscriber"));
        // Declaring this Set<Subscriber> spec is what allows getComponents to request the set. The
        // empty spec further down omits it to trigger the exception.
        DependencySpec subscribers = new DependencySpec(DependencyKey.of(Subscriber.class), 0, 2);
        PluginHandler container = new PluginHandler(new ComponentSpec(Set.of(subscribers), Set.of()), dependencies);
        Provider provider = (Provider) new MultiHandler(3).getComponents(container);
        assertEquals(Set.of("subscriber"), provider.subscribers);
        // Kinds 3 and 4 build separate Providers that share one holder object, which is checked by
        // identity.
        assertSame(provider.holder, ((Provider) new MultiHandler(4).getComponents(container)).holder);
        PluginHandler emptyContainer = new PluginHandler(new ComponentSpec(Set.of(), Set.of()), dependencies);
        ComponentException exception = assertThrows(ComponentException.class,
                () -> new MultiHandler(3).getComponents(emptyContainer));
        // The message shows the key as Set<fully qualified class name>.
        assertEquals("Attempting to request an undeclared dependency Set<registry.Subscriber>.", exception.getMessage());
    }

    // Host calls answer [value], an unset option [null], a message without target an error.
    @Test
    public void answersHostCalls() {
        CameraInfo cameraInfo = new CameraInfo("camera state", "zoom state");
        // Kind 11 returns the camera's own CameraInfo instance.
        assertSame(cameraInfo, replyTo(11, new Camera(cameraInfo)));
        // Kind 12 pairs the camera state value with CAMERA_STATE. Observations compare by value,
        // so a new instance matches.
        assertEquals(new Observation("camera state", ObservableKind.CAMERA_STATE), replyTo(12, cameraInfo));
        CaptureRequestOptions captureOptions = new CaptureRequestOptions();
        // Options are keyed by the capture request key's name after this prefix. Kind 14 finds AE
        // mode under it and answers null for AF mode, which has no entry.
        captureOptions.config.put("camera2.captureRequest.option.android.control.aeMode", 1);
        assertEquals(1, replyTo(14, captureOptions, CaptureRequest.CONTROL_AE_MODE));
        assertNull(replyTo(14, captureOptions, CaptureRequest.CONTROL_AF_MODE));
        ImageProxy image = new ImageProxy(new Object[] {"plane"});
        // Kind 16 answers null and closes the image as a side effect.
        assertNull(replyTo(16, image));
        assertTrue(image.closed);
        List<Object> calls = new ArrayList<>();
        // Kind 22 sends the message to its handler. The callback records what (7) only when the
        // main looper runs, which idle() then forces.
        assertNull(replyTo(22, Message.obtain(new Handler(Looper.getMainLooper(), message -> calls.add(message.what)), 7)));
        shadowOf(Looper.getMainLooper()).idle();
        // A message from obtain() has no target handler, so sending it fails and the reply carries
        // the exception's simple class name.
        assertEquals("NullPointerException", replyTo(22, Message.obtain()));
        // Kind 24 calls onCustomViewHidden, so "hidden" lands after 7 in the call list.
        assertNull(replyTo(24, (WebChromeClient.CustomViewCallback) () -> calls.add("hidden")));
        assertEquals(List.of(7, "hidden"), calls);
    }

    // The texture gets the requested size and is detached; the request gets its surface.
    @Test
    @Config(shadows = RecordingSurfaceTexture.class)
    public void answersSurfaceRequest() {
        // The requested 640x480 must reach setDefaultBufferSize unchanged before the texture is
        // detached.
        SurfaceRequest surfaceRequest = new SurfaceRequest(new Size(640, 480));
        new MultiHandler(0).createSurface(surfaceRequest);
        assertEquals(List.of("640x480", "detached"), RecordingSurfaceTexture.calls);
        // The request's result listener is a SurfaceCallback holding the same Surface that was
        // supplied to the request.
        assertSame(surfaceRequest.surface, ((SurfaceCallback) surfaceRequest.resultListener).surface);
    }
}
