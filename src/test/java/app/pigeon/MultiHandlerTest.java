package app.pigeon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.*;
import android.media.Image;
import android.os.*;
import android.util.Size;
import android.webkit.*;
import components.*;
import java.security.PublicKey;
import java.security.cert.*;
import java.util.*;
import messaging.ChannelReply;
import observe.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import plugin.bridge.PluginHandler;
import registry.*;
import transport.EventFactory;
import v.*;

@RunWith(RobolectricTestRunner.class)
public class MultiHandlerTest {
    ChannelReply r;
    SQLiteCursor cur;
    static MultiHandler m(int k) { return new MultiHandler(k); }

    Object one(int k, Object... a) {
        r = new ChannelReply();
        m(k).handleRequest(Arrays.asList(a), new io.sentry.internal.debugmeta.c_2(0, r, null));
        return ((List<?>) r.result).get(0);
    }
    void is(Object exp, int k, Object... a) { assertEquals(exp, one(k, a)); }
    static EventFactory ctx(String n, int p, byte[] e) {
        EventFactory f = new EventFactory();
        f.backendName = n;
        f.priority = events.Priority.values()[p];
        f.extras = e;
        return f;
    }
    @Test public void mh1() {
        assertSame(this, m(1).apply(this));
        SQLiteDatabase db = SQLiteDatabase.create((d, dr, t, q) -> cur = new SQLiteCursor(dr, t, q));
        for (String s : new String[]{"CREATE TABLE transport_contexts(_id,backend_name,priority,extras)", "CREATE TABLE events(context_id)",
                "INSERT INTO transport_contexts VALUES(1,'b1',0,NULL),(2,'b2',1,'AQI='),(3,'b3',2,'A')", "INSERT INTO events VALUES(1),(1),(2)"}) db.execSQL(s);
        assertEquals(List.of(ctx("b1", 0, null), ctx("b2", 1, new byte[]{1, 2})), m(2).apply(db));
        db.execSQL("INSERT INTO events VALUES(3)");
        assertThrows(IllegalArgumentException.class, () -> m(2).apply(db));
        assertTrue(cur.isClosed());
        assertEquals(false, m(3).apply(db.rawQuery("SELECT 1 WHERE 0", null)));
        assertEquals(true, m(3).apply(db.rawQuery("SELECT 1 UNION SELECT 2", null)));
        assertEquals("{\"name\":\"n\",\"payload\":\"AQ==\",\"timestamp\":5}", new String((byte[]) m(0).apply(new events.Event("n", new byte[]{1}, 5))));
    }
    @Test public void mh2() {
        List<String> ev = new ArrayList<>();
        function.Consumer l = o -> ev.add(common.ErrorWrapper.wrap((Throwable) o).toString());
        common.EventBus.register(l);
        m(25).onMessage(Arrays.asList("c", "m", null));
        assertThrows(IndexOutOfBoundsException.class, () -> m(25).onMessage(List.of("c", "m")));
        m(25).onMessage(null);
        m(0).onMessage("x");
        common.EventBus.unregister(l);
        String u = "[channel-error, Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.";
        assertEquals(List.of("[c, m, null]", u + "DownloadListener.onDownloadStart'., ]", u + "JavaScriptChannel.postMessage'., ]"), ev);
    }
    @Test public void mh3() {
        assertEquals(403, new MultiHandler(5, "x").getStatusCode(new tasks.Request(null, null)));
        assertEquals(-1, m(0).getStatusCode(new tasks.Request(1, null)));
    }
    PluginHandler ph(DependencySpec... s) {
        return new PluginHandler(new ComponentSpec(Set.of(s), Set.of()), (DependencyContainer) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DependencyContainer.class}, (p, m, a) -> a[0] instanceof Class ? "ctx" : Set.of("s")));
    }
    @Test public void mh4() {
        DependencySpec cx = new DependencySpec(DependencyKey.of(android.content.Context.class), 0, 0);
        PluginHandler c = ph(cx, new DependencySpec(DependencyKey.of(Subscriber.class), 0, 2));
        assertEquals("ctx", ((com.google.firebase.installations.FirebaseInstallations) m(0).getComponents(c)).context);
        assertEquals("ctx", ((com.google.firebase.messaging.FirebaseMessaging) m(8).getComponents(c)).context);
        Provider p = (Provider) m(3).getComponents(c);
        assertEquals(Set.of("s"), p.subscribers);
        assertSame(p.holder, ((Provider) m(4).getComponents(c)).holder);
        assertEquals("Attempting to request an undeclared dependency Set<registry.Subscriber>.",
                assertThrows(errors.ComponentException.class, () -> m(3).getComponents(ph(cx))).getMessage());
    }
    static Image.Plane pl(int rs, String b) {
        return new Image.Plane() {
            public int getRowStride() { return rs; }
            public int getPixelStride() { return 1; }
            public java.nio.ByteBuffer getBuffer() { return java.nio.ByteBuffer.wrap(b.getBytes()); }
        };
    }
    @Test public void mh5() {
        B.L_2 info = new B.L_2("s", "z");
        is(info, 11, new m_2(info));
        is(new Observation("s", ObservableKind.CAMERA_STATE), 12, info);
        is(new Observation("z", ObservableKind.ZOOM_STATE), 13, info);
        u.g_2 o = new u.g_2();
        o.L.put("camera2.captureRequest.option.android.control.aeMode", 1);
        is(1, 14, o, android.hardware.camera2.CaptureRequest.CONTROL_AE_MODE);
        is(null, 14, o, android.hardware.camera2.CaptureRequest.CONTROL_AF_MODE);
        h0_2 img = new h0_2(new Object[]{"p", "q"});
        is(List.of("p", "q"), 15, img);
        is(null, 16, img);
        assertTrue(img.closed);
        assertEquals("abcdvu", new String((byte[]) one(17, 2L, 2L, List.of(pl(2, "abcd"), pl(0, "u"), pl(0, "v")))));
        assertThrows(ClassCastException.class, () -> one(17, 640, 480, null));
        is(0.5, 18, new l0_2(0, 0, 0.5f));
        assertEquals(0.15f, ((l0_2) one(19, new C_2(), 0.5, 0.25)).c, 0);
        assertEquals(0.1f, ((l0_2) one(20, new C_2(), 0.5, 0.25, 0.1)).c, 0);
        is(1, 21, new O.b_2(1));
    }
    static Certificate cert(byte[] b) {
        return new Certificate("X") {
            public byte[] getEncoded() { return b; }
            public void verify(PublicKey k) {}
            public void verify(PublicKey k, String s) {}
            public String toString() { return ""; }
            public PublicKey getPublicKey() { return null; }
        };
    }
    @Test public void mh6() {
        List<Object> got = new ArrayList<>();
        is(null, 22, Message.obtain(new Handler(Looper.getMainLooper(), m -> got.add(m.what)), 7));
        shadowOf(Looper.getMainLooper()).idle();
        is("NullPointerException", 22, Message.obtain());
        assertArrayEquals(new byte[]{3}, (byte[]) one(23, cert(new byte[]{3})));
        is(null, 24, (WebChromeClient.CustomViewCallback) () -> got.add("hidden"));
        is(null, 26, (GeolocationPermissions.Callback) (s, a, b) -> got.add(s + a + b), "https://a.test", true, false);
        PermissionRequest q = new PermissionRequest() {
            public android.net.Uri getOrigin() { return null; }
            public String[] getResources() { return null; }
            public void grant(String[] s) { got.add(List.of(s)); }
            public void deny() { got.add("deny"); }
        };
        List<String> v = List.of("android.webkit.resource.VIDEO_CAPTURE");
        is(null, 28, q, v);
        is(null, 27, q);
        assertEquals(List.of(7, "hidden", "https://a.testtruefalse", v, "deny"), got);
    }
    @Implements(android.graphics.SurfaceTexture.class)
    public static class ST {
        static String s = "";
        @Implementation protected void setDefaultBufferSize(int w, int h) { s += w + "x" + h; }
        @Implementation protected void detachFromGLContext() { s += "d"; }
    }
    @Test @Config(shadows = ST.class) public void mh7() {
        B0_2 q = new B0_2(new Size(640, 480));
        m(0).createSurface(q);
        m(0).createSurface(new B0_2(new Size(1280, 720)));
        assertEquals("640x480d1280x720d", ST.s);
        graphics.SurfaceCallback cb = (graphics.SurfaceCallback) q.resultListener;
        assertSame(cb.texture, shadowOf(cb.surface).getSurfaceTexture());
    }
}
