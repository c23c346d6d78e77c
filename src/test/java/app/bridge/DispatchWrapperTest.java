package app.bridge;

import static io.sentry.l1_2.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.AssetManager;
import android.hardware.camera2.*;
import android.net.*;
import android.os.*;
import android.view.*;
import camera.*;
import com.google.gson.*;
import core.CallbackExecutor;
import io.ably.lib.rest.*;
import io.ably.lib.rest.d_2;
import io.ably.lib.types.*;
import io.sentry.*;
import io.sentry.protocol.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import push.*;
import util.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchWrapperTest {
    static Context app() { return RuntimeEnvironment.getApplication(); }
    static Handler main() { return new Handler(Looper.getMainLooper()); }
    static void idle() { ShadowLooper.idleMainLooper(); }
    static DispatchWrapper g(Object p, Object s) { return new DispatchWrapper(0, p, s); }
    static void sdk(int v) { org.robolectric.util.ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", v); }
    static void npe(String m, org.junit.function.ThrowingRunnable r) { assertEquals(m, assertThrows(NullPointerException.class, r).getMessage()); }
    static String log(String t) {
        String s = "";
        for (var i : ShadowLog.getLogsForTag(t)) s += i.type + i.msg.split("\n")[0] + "|";
        ShadowLog.clear(); return s;
    }

    static class SC extends CameraDevice.StateCallback {
        CameraDevice d; boolean closed;
        public void onOpened(CameraDevice c) { d = c; }
        public void onClosed(CameraDevice c) { closed = true; }
        public void onDisconnected(CameraDevice c) {} public void onError(CameraDevice c, int e) {}
    }

    static class S extends CameraCaptureSession {
        List<Object> a = new ArrayList<>(); int v = 42;
        int r(String m, Object q, CaptureCallback c, Handler h) throws CameraAccessException {
            if (v < 0) throw new CameraAccessException(3);
            var d = (CaptureCallbackAdapter) c; a.addAll(asList(m, q, d.executor, d.wrapped, h)); return v;
        }
        public int captureBurst(List q, CaptureCallback c, Handler h) throws CameraAccessException { return r("cb", q, c, h); }
        public int setRepeatingRequest(CaptureRequest q, CaptureCallback c, Handler h) throws CameraAccessException { return r("rr", q, c, h); }
        public int setRepeatingBurst(List q, CaptureCallback c, Handler h) throws CameraAccessException { return r("rb", q, c, h); }
        public int capture(CaptureRequest q, CaptureCallback c, Handler h) { return 0; }
        public CameraDevice getDevice() { return null; } public Surface getInputSurface() { return null; } public void close() {}
        public boolean isReprocessable() { return false; } public void prepare(Surface s) {} public void prepare(int i, Surface s) {}
        public void tearDown(Surface s) {} public void finalizeOutputConfigurations(List l) {} public void stopRepeating() {} public void abortCaptures() {}
    }

    static Context cx(String s, Context app) throws IOException {
        var z = File.createTempFile("dwa", ".zip"); var a = new AssetManager();
        try (var o = new ZipOutputStream(new FileOutputStream(z))) {
            o.putNextEntry(new ZipEntry(s == null ? "x" : "assets/sentry-debug-meta.properties")); o.write((s + "").getBytes());
        }
        a.addAssetPath(z.getPath());
        return new ContextWrapper(null) { public AssetManager getAssets() { return a; } public Context getApplicationContext() { return app; } };
    }

    static class X extends http.RequestExecutor {
        List<Object> a = new ArrayList<>(); X() { super(null, null); }
        public void execute(String p, String m, Param[] h, Param[] q, Object b, Object r, boolean au, io.ably.lib.types.Callback c) { a.addAll(asList(p, m,
                Arrays.toString(h), q, b, r, au, c)); }
    }

    @Test public void dw1() throws Exception {
        var s = new S(); var h = main(); var e = new CallbackExecutor(h); var c = new CameraCaptureSession.CaptureCallback() {};
        var w = new DispatchWrapper(s, new compat.CallbackHolder(h)); var q = List.<CaptureRequest>of();
        assertEquals(126, w.setRepeatingBurstCompat(q, e, c) + w.setRepeatingRequestCompat(null, e, c) + w.captureBurstCompat(q, e, c));
        assertEquals(asList("rb", q, e, c, h, "rr", null, e, c, h, "cb", q, e, c, h), s.a);
        s.v = -1; assertThrows(CameraAccessException.class, () -> w.setRepeatingRequestCompat(null, e, c));
        assertThrows(NullPointerException.class, () -> new DispatchWrapper((CameraCaptureSession) null, null));
    }

    @Test public void dw2() throws Exception {
        var m = shadowOf(app().getSystemService(CameraManager.class)); var ch = ShadowCameraCharacteristics.newCameraCharacteristics();
        m.addCamera("0", ch); var map = new HashMap<>(); var w = new DispatchWrapper(app(), new f_2(map, main()));
        var cb = new SC(); var e = new CallbackExecutor(main()); var got = new ArrayList<>();
        assertThrows(NullPointerException.class, () -> w.openCameraCompat("0", e, null));
        w.openCameraCompat("0", e, cb); idle();
        assertTrue(cb.d.getId().equals("0") && w.getCameraCharacteristics2("0") == ch && w.getEmptySet().isEmpty());
        var ac = new CameraManager.AvailabilityCallback() { public void onCameraAvailable(String id) { got.add(id); } };
        assertEquals("executor was null", assertThrows(IllegalArgumentException.class, () -> w.registerAvailability(null, ac)).getMessage());
        w.registerAvailability(Runnable::run, ac); w.registerAvailability(Runnable::run, ac);
        var en = (compat.AvailabilityEntry) map.get(ac);
        m.addCamera("1", ch); w.unregisterAvailability(ac);
        assertTrue(got.equals(List.of("1")) && map.isEmpty() && en.disabled);
    }

    @Test public void dw3() throws Exception {
        var sc = new SC(); var cm = app().getSystemService(CameraManager.class);
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics()); cm.openCamera("0", sc, null); idle();
        var c = new CameraController(); PendingClose p = new PendingClose(), p2 = new PendingClose(); var w = new DispatchWrapper(11, p, c);
        c.cameraDevice = sc.d;
        for (int i : new int[] {3, 7, 6, 17, 5}) {
            c.pendingCloses.addAll(List.of(p, p2)); c.state = CameraState.values()[i % 10]; c.deviceError = i / 10; w.onSuccess(null);
            assertEquals((i % 11 == 6 ? "3Camera reopen required. Checking if the current camera can be closed safely.|" : "") + Set.of(p2),
                    log("Camera2CameraImpl") + c.pendingCloses);
        }
        c.pendingCloses.clear(); w.onSuccess(null); c.pendingCloses.add(p); w.onSuccess(null); w.onFailure(null); idle();
        assertTrue(sc.closed && c.cameraDevice == null && log("Camera2CameraImpl").equals("3closing camera|"));
        var t = new android.graphics.SurfaceTexture(0); var r = new DispatchWrapper(13, new Surface(t), t);
        r.onSuccess(null); assertFalse(((Surface) r.primary).isValid());
        var x = new Exception(); assertSame(x, assertThrows(IllegalStateException.class, () -> r.onFailure(x)).getCause());
    }

    @Test public void dw4() {
        var o = new B1_2(); o.setDebug(true); o.setDiagnosticLevel(INFO);
        var w = new DispatchWrapper(o, new v0_2()); var t = new Exception();
        assertTrue(w.l(ERROR) && w.l(INFO) && !w.l(DEBUG) && !w.l(null));
        w.o(ERROR, "m", t); w.n(WARNING, t, "%s!", "x"); w.j(INFO, "%d", 5);
        new DispatchWrapper(o, null).o(ERROR, "m", t);
        o.setDebug(false); w.o(FATAL, "f", t);
        assertEquals("6m|5x!|45|", log("Sentry"));
        npe("SentryOptions is required.", () -> new DispatchWrapper((B1_2) null, null));
    }

    @Test public void dw5() throws Exception {
        var l = new v0_2(); var f = File.createTempFile("dwc", ""); String r = "";
        for (var c : List.of(cx("k=v", null), cx("", cx("a=2", null)), cx(null, null), cx("k=\\u12", null))) r += new DispatchWrapper(c, l).a();
        try (var fw = new FileWriter(f)) { fw.write("a=1"); }
        for (var n : List.of(f.getPath(), f + "-", f.getParent(), "/proc/self/mem")) r += g(n, l).loadConfigFile();
        String p = "sentry-debug-meta.properties file ";
        assertEquals("[{k=v}][{a=2}]nullnull{a=1}nullnullnull4" + p + "was not found.|6" + p + "is malformed.|6Failed to load Sentry configuration from file: /proc/self/mem|",
                r + log("Sentry"));
    }

    @Test public void dw6() {
        var h = new HashMap<String, String>(); String u = "https://host.test/api/1/envelope/"; var w = new DispatchWrapper(u, h);
        assertTrue(w.primary.toString().equals(u) && w.secondary == h);
        npe("url is required", () -> new DispatchWrapper((String) null, h));
        assertEquals("Failed to compose the Sentry's server URL.", assertThrows(IllegalArgumentException.class, () -> new DispatchWrapper("foo://x", h)).getMessage());
        var id = new t_2(); var sdk = new r_2("n", "1"); var it = new e1_2("e", null);
        var e = new DispatchWrapper(id, sdk, it); var hd = (a1_2) e.primary;
        assertEquals(asList(id, sdk, List.of(it)), asList(hd.eventId, hd.sdk, e.secondary));
        npe("SentryEnvelopeHeader is required.", () -> new DispatchWrapper((a1_2) null, List.of()));
        npe("SentryEnvelope items are required.", () -> new DispatchWrapper(hd, (Collection) null));
    }

    @Test public void dw7() {
        var sp = new scanner.StackTraceProcessor(); var w = new DispatchWrapper(sp, new B1_2());
        var t1 = new Thread("t1"); Map<Thread, StackTraceElement[]> m = new LinkedHashMap<>();
        assertNull(w.captureThreads(m, null, false));
        m.put(t1, new StackTraceElement[] {new StackTraceElement("C", "f", "F", 1)});
        List<z_2> r = w.captureThreads(m, null, false); var a = r.get(0);
        assertEquals("t15" + t1.getId() + "falseNEWfalsetrue1", "" + a.m + a.l + a.k + a.q + a.n + a.o + a.s.m + a.s.frames.size());
        assertTrue(m.containsKey(Thread.currentThread()) && r.get(1).o);
        r = w.captureThreads(m, new ArrayList<>(List.of(t1.getId())), true);
        assertTrue(r.get(0).o && !r.get(1).o);
        npe("The SentryOptions is required", () -> new DispatchWrapper(sp, null));
    }

    @Test public void dw8() {
        var w = g("f", null); var e = w.createSnapshot(); Serializer s = new Serializer() {}, s2 = new Serializer() {};
        w.putSerializer(s); var a = w.createSnapshot(); w.putSerializer(s2);
        assertEquals("f{}" + Map.of(SerializerKey.class, s), e.name + e.properties + a.properties);
        assertThrows(UnsupportedOperationException.class, () -> a.properties.put(1, 2));
        var m = new HashMap<>(); g("g", m).putSerializer(s2); assertEquals(Map.of(SerializerKey.class, s2), m);
    }

    @Test public void dw9() {
        var x = Executors.newSingleThreadScheduledExecutor(); var b = new schedule.EventBuilder();
        b.future = x.schedule(() -> {}, 1, TimeUnit.HOURS); var w = g(b, null);
        w.cancelPending(); w.cancelPending(); x.shutdown();
        assertEquals("truetruenull", "" + b.cancelled + ((Future) b.future).isCancelled() + w.primary);
    }

    @Test public void dw10() {
        Param[] H = {new Param("h", "1")}, P = {new Param("p", "2")};
        var rh = new http.PublishRequest("/r", null, null); var x = new X(); var cb = g(null, null);
        new DispatchWrapper(18, rh, new http.PublishRequest("/p", H, P)).executeRequest(x, cb);
        g(P, new f_2(new d_2(app()), null)).executeRequest(x, cb);
        assertEquals(asList("/p", "GET", "[h=1]", P, null, rh, true, cb,
                "/push/channelSubscriptions", "DELETE", "[Accept=application/x-msgpack]", P, null, null, true, cb), x.a);
    }

    @Test public void dw11() throws Exception {
        var ei = assertThrows(AblyException.class, new DispatchWrapper(new d_2(null))::getApplicationContext2).errorInfo;
        String no = "getApplicationContext(): Unable to get application context; not set";
        assertEquals(no + 40000 + 400 + "6" + no + "|", ei.message + ei.code + ei.statusCode + log("d3.a"));
        var w = new DispatchWrapper(new d_2(app())); var a = w.getActivationContext2(); var rc = w.getDeviceRegistration();
        assertTrue(a == rc.activationContext && Arrays.toString(w.getPushRequestHeaders()).equals("[Accept=application/x-msgpack]"));
        String ac = "3getActivationContext(): ", old = ac + "returning existing content|";
        assertEquals(ac + "creating a new context and returning that|" + old + old
                + "5pushRequestHeaders(): Local device returned null device identity headers!|", log("d3.a"));
        a.localDevice.deviceIdentityToken = "t";
        assertEquals("[Accept=application/x-msgpack, X-Ably-DeviceToken=t]", Arrays.toString(w.getPushRequestHeaders()));
        var r = g(new RegistrationRequest("d1", null), rc); var e = new ErrorInfo("bad", 1, 2); var j = JsonParser.parseString("{'clientId':'u1'}");
        g(new RegistrationRequest("d1", "c"), rc).onSuccess(j); r.onSuccess(new JsonObject()); assertNull(a.clientId);
        r.onSuccess(j); r.onError(e);
        assertTrue(a.clientId.equals("u1") && rc.events.get(2) instanceof RegistrationResult && ((RegistrationError) rc.events.get(3)).reason == e);
        assertEquals("4updated registration d1|".repeat(3) + "6error validating registration d1: " + e + "|", log("AblyActivation"));
    }

    @Test public void dw12() {
        var h = new context.ContextHolder(); h.context = app(); int[] n = {0};
        var w = g(h, (supply.ContextProvider) () -> n[0]++ > 9 ? null : new settings.Settings());
        var a = (settings.SettingsContext) w.get(); var b = (settings.SettingsContext) w.get();
        assertTrue(a != b && a.settings != b.settings && a.context == app() && n[0] == 2);
    }

    @Test public void dw13() {
        var pl = new stream.Payload(); var cfg = new config.ConfigHolder(); coroutine.ResumeCallback rc = v -> {};
        var a = new ArrayList<>(); Object[] out = {intrinsics.SuspendMarkers.COROUTINE_SUSPENDED};
        var w = g(new f_2(null, null) {
            public Object K(collect.PayloadAdapter p, coroutine.ResumeCallback c) { a.addAll(asList(p.payload, p.config, c)); return out[0]; }
        }, cfg);
        assertSame(out[0], w.runSuspend(pl, rc));
        out[0] = "x"; assertSame(runtime.Unit.INSTANCE, w.runSuspend(pl, rc));
        assertEquals(asList(pl, cfg, rc), a.subList(0, 3));
    }

    @Test public void dw14() {
        var u = new usb.UsbHandle(); var got = new ArrayList<>(); u.listener = got::add; var w = g(u, main());
        w.postMessage(new event.ListenerEvent(0, "V")); w.postMessage(new event.ListenerEvent(3, "W"));
        assertTrue(got.isEmpty()); idle();
        assertEquals(List.of(List.of(0, "V"), asList(3, null)), got);
    }

    @Test public void dw15() {
        assertEquals("192.168.1.1", DispatchWrapper.formatIpv4(0x0101A8C0));
        var cm = app().getSystemService(ConnectivityManager.class); var w = g(null, cm); var lp = new LinkProperties();
        for (var a : List.of("fe80::1/64", "192.168.1.5/24")) {
            assertNull(w.getLocalIpAddress());
            lp.addLinkAddress(new LinkAddress(a)); shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
        }
        assertEquals("192.168.1.5", w.getLocalIpAddress()); assertNull(g(null, null).getLocalIpAddress());
    }

    @Test public void dw16() {
        var w = new DispatchWrapper(27); var q = (android.util.LongSparseArray<MotionEvent>) w.primary; var p = (PriorityQueue<Long>) w.secondary;
        assertNull(w.takeMotionEvent(new frame.FrameTime(8)));
        var e = new MotionEvent[13];
        for (int t : new int[] {12, 5, 8}) { q.put(t, e[t] = MotionEvent.obtain(0, t, 0, 0, 0, 0)); p.add((long) t); }
        assertSame(e[8], w.takeMotionEvent(new frame.FrameTime(8)));
        assertNull(w.takeMotionEvent(new frame.FrameTime(10)));
        assertEquals("[12]1", p.toString() + q.size());
    }

    @Test public void dw17() {
        View v = new View(app()), v2 = new View(app()), v3 = new View(app());
        for (var x : List.of(v, v2, v3)) x.setAutoHandwritingEnabled(true);
        var imm = app().getSystemService(android.view.inputmethod.InputMethodManager.class); var h = new proxy.ProxyHolder();
        var w = new DispatchWrapper(v, imm, h);
        assertTrue(!v.isAutoHandwritingEnabled() && h.target == w && w.secondary == v && w.primary == imm);
        app.usb.PlatformCompat.disableAutoHandwriting(v2);
        sdk(32); new DispatchWrapper(v3, imm, h); sdk(35);
        assertTrue(!v2.isAutoHandwritingEnabled() && v3.isAutoHandwritingEnabled());
    }

    @Test public void dw18() {
        var f = new f_2(null, null); var q = new DispatchWrapper("0", 1); var d = (capture.CaptureDispatch) q.secondary; var l = new ArrayList<>();
        for (var w : List.of(new DispatchWrapper(0), new DispatchWrapper("id", 26), new DispatchWrapper(5, false), new DispatchWrapper(f),
                new DispatchWrapper(5, "a", "b", true), new DispatchWrapper((CameraController) null), q))
            l.addAll(asList(w.tag, w.primary instanceof session.SessionTracker ? "T" : w.primary, w.secondary));
        assertEquals(asList(0, 1, Map.of(), 26, "id", null, 5, null, null, 20, "T", f, 5, "b", "a", 12, null, null, 1, null, d), l);
        assertEquals("0" + 1 + 8, d.cameraId + d.kind + ((queue.BoundedQueue) new DispatchWrapper(21).secondary).capacity);
    }
}
