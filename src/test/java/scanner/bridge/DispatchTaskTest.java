package scanner.bridge;

import static java.util.List.of;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.hardware.camera2.*;
import android.media.*;
import android.view.*;
import app.bridge.DispatchWrapper;
import barcode.BarcodeSession;
import camera.*;
import camerainfo.Releasable;
import capture.*;
import capture.CaptureCallbackAdapter;
import channel.MethodResultCallback;
import com.sun.net.httpserver.HttpServer;
import compat.*;
import dispatch.*;
import font.FontLoader;
import future.FutureCompleter;
import imaging.EventBuilder;
import inject.Provider;
import io.flutter.plugin.platform.k_2;
import io.sentry.*;
import io.sentry.android.core.*;
import io.sentry.android.core.internal.util.l_2;
import io.sentry.android.replay.z_2;
import io.sentry.cache.*;
import io.sentry.protocol.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import lang.LazyValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import platform.PlatformMethodCall;
import presence.CameraPresenceSource;
import provide.ProvideSlot;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    static class Cb implements MethodResultCallback {
        List<String> l = new ArrayList<>();
        public void success(Object r) { l.add("s" + r); }
        public void error(String c, String m, Object d) { l.add(c + "|" + m + "|" + d); }
        public void notImplemented() {}
    }

    static class Lg extends T_2 {
        List<Object> l = new ArrayList<>();
        public void j(l1_2 v, String m, Object... a) { l.add(v + " " + String.format(m, a)); }
        public void o(l1_2 v, String m, Throwable t) { l.add(v + " " + m + " " + t); }
    }

    static final String E = "ERROR ", SE = E + "An exception occurred while submitting the envelope to the Sentry server. ",
            CE = E + "An exception occurred while creating the connection to spotlight. ";

    static void run(int k, Object t, Object p) { new DispatchTask(k, t, p).run(); }

    static List<String> logs(String tag) {
        var r = new ArrayList<String>();
        for (var i : ShadowLog.getLogsForTag(tag)) r.add(i.type + i.msg + (i.throwable != null));
        return r;
    }

    @Test // SCN-1
    public void startErrors() {
        Exception[] in = {new AlreadyStartedException(), new CameraException(), new NoCameraException(), new IOException(), null};
        String[] want = {"ALREADY_STARTED_ERROR|null|The scanner was already started.", "CAMERA_ERROR|null|An error occurred when opening the camera.",
                "NO_CAMERA_ERROR|null|No cameras available.", "GENERIC_ERROR|null|An unknown error occurred."};
        for (int i = 0; i < 5; i++) {
            Cb c = new Cb();
            run(0, in[i], c);
            assertEquals(of("MOBILE_SCANNER_" + want[Math.min(i, 3)]), c.l);
        }
    }

    @Test // SCN-2
    public void barcodeReplyOnce() {
        var s = new BarcodeSession(); Cb c = new Cb(); s.callback = c; run(1, s, of("b1")); run(1, s, of("b2"));
        assertNull(s.callback);
        s.callback = c; run(2, s, "bad"); run(2, s, "worse");
        assertNull(s.callback);
        assertEquals(of("s{name=barcode, data=[b1]}", "MOBILE_SCANNER_BARCODE_ERROR|null|bad"), c.l);
    }

    @Test // SCN-3
    public void fontLoaded() {
        var l = new ArrayList<Typeface>(); FontLoader f = l::add;
        run(3, f, Typeface.DEFAULT); run(3, f, Typeface.MONOSPACE);
        assertThrows(ClassCastException.class, () -> run(3, f, "x"));
        assertEquals(of(Typeface.DEFAULT, Typeface.MONOSPACE), l);
    }

    @Test // SCN-4
    public void sentryHandOffs() {
        var o = new io.sentry.k_2(); var e = new K1_2(); run(4, o, e);
        assertEquals(of(e), o.received);
        var l = new ArrayList<Long>(); Q_2 q = new Q_2(null) { public void k(long t) { l.add(t); } }; C_2 c = new C_2();
        c.a = new B1_2(); run(5, c, q); c.a.setShutdownTimeoutMillis(0); run(5, c, q);
        assertEquals(of(2000L, 0L), l);
    }

    static List<Object> spot(B1_2 k, Object env) {
        var s = new SpotlightIntegration(); s.l = new Lg(); s.k = k; run(6, s, env);
        return ((Lg) s.l).l;
    }

    @Test // SCN-5
    public void spotlight() throws Exception {
        var body = new ByteArrayOutputStream(); var exp = new ByteArrayOutputStream();
        var srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", x -> { x.getRequestBody().transferTo(body); x.sendResponseHeaders(200, -1); x.close(); });
        srv.start(); var k = new B1_2();
        k.setSpotlightConnectionUrl("http://127.0.0.1:" + srv.getAddress().getPort() + "/stream");
        Object env = new DispatchWrapper(new t_2(), new r_2("s", "1"), new e1_2("event", "{}".getBytes()));
        k.getSerializer().a(env, exp); String ok = "DEBUG Envelope sent to spotlight: 200";
        assertEquals(of(ok), spot(k, env));
        assertArrayEquals(exp.toByteArray(), new GZIPInputStream(new ByteArrayInputStream(body.toByteArray())).readAllBytes());
        k.setSerializer((e, o) -> { throw new IOException("ser"); });
        assertEquals(of(SE + "java.io.IOException: ser", ok), spot(k, env));
        srv.stop(0);
        assertEquals(of(SE, CE), spot(k, env).stream().map(s -> s.toString().replaceAll("java.*", "")).toList());
        assertEquals(of(CE + "java.lang.IllegalArgumentException: SentryOptions are required to send envelopes."), spot(null, env));
    }

    @Test // SCN-6
    public void startOnce() throws Exception {
        int[] n = {0}; var a = new AnrIntegration() { public void a(SentryAndroidOptions o) { n[0]++; } };
        var o = new SentryAndroidOptions(); run(7, a, o); a.l = true; run(7, a, o);
        assertEquals(1, n[0]);
        var s = new SystemEventsBreadcrumbsIntegration(); s.o = true; run(8, s, o);
        assertFalse(s.registered);
        assertThrows(ClassCastException.class, () -> run(8, new SystemEventsBreadcrumbsIntegration(), new B1_2()));
        s.o = false; run(8, s, o);
        assertTrue(s.registered);
        var c = new l_2(); var lg = new Lg(); run(9, c, lg);
        assertSame(Choreographer.getInstance(), c.t);
        Thread t = new Thread(() -> run(9, c, lg)); t.start(); t.join();
        assertSame(Choreographer.getInstance(), c.t);
        assertEquals(of(E + "Error retrieving Choreographer instance. Slow and frozen frames will not be reported. "
                + "java.lang.IllegalStateException: The current thread must have a looper!"), lg.l);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // SCN-7
    public void replayTasks() {
        var r = new z_2(); var b = r.i = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); var m = new Matrix();
        m.setTranslate(2, 2); r.k = new LazyValue(() -> m); var lg = new Lg(); r.e = lg.l::add; r.l.set(true);
        var v = new io.sentry.android.replay.viewhierarchy.e(); var w = new io.sentry.android.replay.viewhierarchy.e();
        v.bounds.set(0, 0, 1, 1); w.bounds.set(1, 0, 2, 1); v.children.add(w); run(10, r, v);
        assertTrue(r.n.get() && !r.l.get());
        assertEquals(of(Color.BLACK, Color.BLACK, 0), of(b.getPixel(2, 2), b.getPixel(3, 2), b.getPixel(0, 0)));
        var o = new B1_2(); o.setLogger(lg); run(11, new k_2("c", () -> { throw new IllegalStateException("x"); }), o);
        run(12, new k_2("f", () -> { throw new AssertionError("y"); }), o); run(12, new k_2("f", () -> lg.l.add("ran")), o);
        assertEquals(of(b, E + "Failed to execute task WindowRecorder.capture java.lang.IllegalStateException: x",
                E + "Failed to execute task ReplayIntegration.finalize_previous_replay java.lang.AssertionError: y", "ran"), lg.l);
    }

    static List<Object> calls = new ArrayList<>();

    static g_2 cache() {
        calls.clear();
        var g = new g_2() {
            public void q(String f, Object v) { calls.add(f + "=" + v); }
            public void n(String f) { calls.add("-" + f); }
        };
        g.a = new B1_2();
        return g;
    }

    @Test // SCN-8
    public void persistScope() {
        var g = cache(); var id = new t_2(); var u = new E_2();
        run(13, g, id); run(14, g, u); run(14, g, null); run(16, g, new c_2()); run(17, g, "tx"); run(17, g, null);
        assertEquals(of("replay.json=" + id, "user.json=" + u, "-user.json", "contexts.json={}", "transaction.json=tx", "-transaction.json"), calls);
    }

    @Test // SCN-9
    public void breadcrumbsAndSerialization() {
        var g = cache(); var lg = new Lg(); g.a.setLogger(lg); d_2 b = new d_2(), io = new d_2(), rt = new d_2();
        g.b = new LazyQueue(() -> new io.sentry.cache.tape.e(null) {
            public void a(d_2 d) throws IOException {
                if (d == io) throw new IOException("io");
                if (d == rt) throw new IllegalStateException();
                lg.l.add(d);
            }
        });
        run(15, g, b); run(15, g, io);
        assertThrows(IllegalStateException.class, () -> run(15, g, rt));
        run(18, g, (Runnable) () -> lg.l.add("task")); run(18, g, (Runnable) () -> { throw new Error("t"); });
        assertEquals(of(b, E + "Failed to add breadcrumb to file queue java.io.IOException: io", "task", E + "Serialization task failed java.lang.Error: t"), lg.l);
    }

    @Test // SCN-10
    public void handOn() {
        var l = new ArrayList<>(); var h = new DispatcherHolder(); h.dispatcher = (MethodDispatcher) l::add;
        run(19, h, "P"); run(20, new PlatformMethodCall("getFoo", l::add), "Q");
        run(20, new PlatformMethodCall("getFoo", v -> { throw new RuntimeException("boom"); }), "R");
        assertEquals(of("P", "Q"), l);
        assertEquals(of("6\"getFoo\" platform method received error during invocation, caused by: boomtrue"), logs("k3.C"));
    }

    @Test // SCN-11
    public void dropMatchedFilters() {
        var res = TotalCaptureResultBuilder.newBuilder().build(); CaptureFilter a = r -> r == res, b = r -> false;
        var ad = new CaptureCallbackAdapter(); var f = (Set<CaptureFilter>) ad.filters; f.addAll(of(a, b));
        ad.onCaptureCompleted(null, null, res);
        assertEquals(Set.of(b), f);
        run(21, ad, res);
        assertEquals(Set.of(b), f);
    }

    @Test // SCN-12
    public void useCaseInactive() {
        var reg = new UseCaseRegistry(); var m = (Map<String, UseCaseState>) reg.useCases;
        for (String id : of("u1", "u2", "u3")) {
            m.put(id, new UseCaseState());
            m.get(id).active = true;
        }
        m.get("u2").pending = true; var um = new UseCaseManager(reg); run(22, um, "u1");
        assertEquals(of("u2", "u3"), um.activeIds);
        run(22, um, "u2"); um.activeIds = null; run(22, um, "zz");
        assertEquals(of("u3"), um.activeIds);
        assertEquals("[u2, u3]", m.keySet().toString());
        String u = "3Use case u";
        assertEquals(of(u + "1 INACTIVEfalse", u + "2 INACTIVEfalse", "3Use case zz INACTIVEfalse"), logs("UseCaseManager"));
    }

    @Test // SCN-13
    public void teardown() {
        var l = new ArrayList<>(); var ss = new SessionSurface();
        run(23, (SessionErrorHandler) (x, y) -> l.addAll(of(x, y)), ss); Surface[] s = {null};
        var st = new SurfaceTexture(0) { public void release() { l.add(s[0].isValid()); } };
        run(24, s[0] = new Surface(st), st); var eb = new EventBuilder(); eb.active = new AtomicBoolean(true);
        run(27, (Releasable) () -> l.add("rel"), eb);
        var w = ImageWriter.newInstance(ImageReader.newInstance(4, 4, 1, 2).getSurface(), 1); eb.imageWriter = w;
        run(27, (Releasable) () -> l.add(eb.active), eb);
        assertEquals(of(ss, SessionErrorType.SESSION_ERROR_SURFACE_NEEDS_RESET, false, "rel", eb.active), l);
        assertFalse(((AtomicBoolean) eb.active).get() || ReflectionHelpers.<Boolean>getField(w, "mIsWriterValid"));
    }

    @Test // SCN-14
    public void renderFrames() {
        var l = new ArrayList<Frame>(); Frame f1 = new Frame(), f2 = new Frame();
        run(25, (FrameRenderer) l::add, f1); run(25, (FrameRenderer) l::add, f2);
        assertEquals(of(f1, f2), l);
    }

    static List<Object> refresh(CameraManagerAdapter cm) {
        var src = new CameraPresenceSource(cm); var l = new ArrayList<>();
        run(26, src, new FutureCompleter() {
            public boolean set(Object v) { return l.addAll(of(v, src.cameras == v)); }
            public boolean setException(Throwable t) { return l.addAll(of(t.getCause(), src.lastError == t)); }
        });
        return l;
    }

    @Test // SCN-15
    public void refreshCameras() {
        var m = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        assertEquals(of(of(), true), refresh(new CameraManagerAdapter(m)));
        for (String id : of("0", "1")) shadowOf(m).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
        String ids = "CameraIdentity{ids=[0]}, CameraIdentity{ids=[1]}", r = "3[FetchData] Refreshed camera list: ";
        assertEquals("[[" + ids + "], true]", refresh(new CameraManagerAdapter(m)).toString());
        var f = new CameraAccessFailure(new CameraAccessException(CameraAccessException.CAMERA_ERROR));
        assertEquals(of(f, true), refresh(new CameraManagerAdapter(m) { public String[] getCameraIdList() throws CameraAccessFailure { throw f; } }));
        assertEquals(of(r + "false", r + ids + "false", "6[FetchData] Failed to get camera list for refresh.true"), logs("Camera2PresenceSrc"));
    }

    @Test // SCN-16
    public void provideOnce() {
        ProvideSlot s = new ProvideSlot(), t = new ProvideSlot(); s.pending = new PendingRequest(); Provider a = () -> 1;
        run(29, s, a);
        assertEquals("provide() can be called only once.", assertThrows(IllegalStateException.class, () -> run(-1, s, (Provider) () -> 2)).getMessage());
        assertNull(s.pending);
        assertThrows(NullPointerException.class, () -> run(99, t, a));
        assertEquals(of(a, a), of(s.provider, t.provider));
    }
}
