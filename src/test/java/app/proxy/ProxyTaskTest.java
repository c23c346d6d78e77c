package app.proxy;

import static java.util.Arrays.asList;
import static java.util.Collections.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.util.Size;
import camera2.*;
import cameracore.*;
import cameraimpl.*;
import capture.Camera;
import components.*;
import concurrent.*;
import events.Priority;
import futures.CompletedFuture;
import io.ably.lib.rest.Auth;
import io.flutter.view.TextureRegistry;
import io.sentry.*;
import io.sentry.protocol.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import messaging.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import persistence.*;
import platform.Options;
import plugin.bridge.PluginHandler;
import processing.Pipeline;
import stream.*;
import tasks.Request;
import util.*;
import versions.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class ProxyTaskTest {
    static ProxyTask p(int k, Object o, Object v) { return new ProxyTask(k, o, v); }
    static Context ctx() { return RuntimeEnvironment.getApplication(); }
    static Throwable err(listenable.Result r) { try { r.get(); return null; } catch (Exception e) { return e.getCause(); } }
    static CompletedFuture fut(ProxyTask t) { return (CompletedFuture) FutureAdapter.getFuture(t); }
    static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }
    static String q(SQLiteDatabase db, String s) { return android.database.DatabaseUtils.stringForQuery(db, s, null); }

    @Test // PX-1
    public void intent() {
        var a = new Intent("a"); var b = new Intent("b"); p(0, new IntentSink(ctx()), a).forwardIntent(null);
        p(0, new IntentSink(ctx()), b).forwardIntent(new Request(1, null));
        assertEquals(asList(a, b), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }

    static <T> T fake(Class<T> c, Object v) { return (T) java.lang.reflect.Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (o, m, a) -> v); }

    @Test // PX-2
    public void surface() {
        var wh = new ArrayList<>();
        var t = new SurfaceTexture(1) { public void setDefaultBufferSize(int w, int h) { wh.add(w); wh.add(h); } };
        var sp = new scanner.bridge.ScannerPreview(); java.util.concurrent.Executor ex = Runnable::run; var pt = p(0, sp, ex);
        var r = new SurfaceRequestInfo(new Size(640, 480), null); var r2 = new SurfaceRequestInfo(new Size(32, 24), null);
        pt.provideSurface(r); assertNull(r.surface); sp.primary = 1;
        assertThrows(NullPointerException.class, () -> pt.provideSurface(r));
        sp.textureEntry = fake(TextureRegistry.SurfaceTextureEntry.class, null);
        assertThrows(NullPointerException.class, () -> pt.provideSurface(r));
        sp.textureEntry = fake(TextureRegistry.SurfaceTextureEntry.class, t);
        assertThrows(NullPointerException.class, () -> pt.provideSurface(null)); pt.provideSurface(r); sp.primary = null;
        sp.secondary = 2; pt.provideSurface(r2); assertEquals(asList(640, 480, 32, 24), wh);
        assertSame(t, shadowOf(r.surface).getSurfaceTexture()); assertSame(ex, r.executor);
        assertEquals(3, ((callback.ResultConsumer) r.consumer).kind);
    }

    @Test // PX-3
    public void loadBatch() {
        var db = SQLiteDatabase.create(null); var es = new EventStore(db, new StoreConfig(200));
        var cb = transport.EventFactory.builder().setBackendName("b"); cb.priority = Priority.DEFAULT;
        var f = cb.build(); assertEquals(emptyList(), p(0, es, f).applyDatabase(db));
        db.execSQL("INSERT INTO transport_contexts VALUES (1,'b',0,NULL),(2,'b',1,NULL),(3,'b',2,NULL)");
        db.execSQL("INSERT INTO event_metadata(event_id,name,value) VALUES (1,'a','x'),(1,'b','y')");
        for (int i = 1; i <= 215; i++) db.execSQL("INSERT INTO events(_id,context_id) VALUES(" + i + "," + (i <= 150 ? 1 : i <= 210 ? 2 : 3) + ")");
        var l = (List<EventRecord>) p(0, es, f).applyDatabase(db); EventRecord last = l.get(199), r1 = l.get(0);
        assertEquals(asList(200, 200L, Priority.VERY_LOW), asList(l.size(), last.id, last.context.priority));
        assertEquals(asList(f, 1L, Map.of("a", "x", "b", "y")), asList(r1.context, r1.id, r1.event.metadata));
        assertEquals(emptyMap(), l.get(1).event.metadata);
    }

    @Test // PX-4
    public void cleanUp() {
        var db = SQLiteDatabase.create(null); var es = new EventStore(db, new StoreConfig(9));
        db.execSQL("INSERT INTO events(_id,context_id) VALUES (1,1),(2,1),(3,1)"); var c = new scheduling.Cleaner();
        assertNull(es.runCriticalSection(p(1, c, emptyList()))); c.store = es;
        assertNull(es.runCriticalSection(p(1, c, asList(1L, 3L))));
        assertEquals("2", q(db, "SELECT group_concat(_id) FROM events"));
        assertNull(es.runCriticalSection(p(0, c, new HashMap<>()))); c.metricsStore = es;
        p(0, c, new HashMap<>(Map.of("s", 2, "t", 1))).runTask();
        assertEquals("s52,t51", q(db, "SELECT group_concat(log_source||reason||events_dropped_count) FROM (SELECT * FROM log_event_dropped ORDER BY 1)"));
    }

    @Test // PX-5
    public void removeEntry() {
        var g = new Registry(); var s = (collection.Store) g.pending; s.put("k", 1); s.put("j", 2); var r = new Request(null, null);
        assertSame(r, p(0, g, "k").removeEntry(r)); assertNull(p(0, g, "x").removeEntry(null)); assertEquals(Map.of("j", 2), s);
    }

    @Test // PX-6
    public void inputFormat() {
        var pl = new Pipeline(); var c = pl.config;
        var t = p(0, pl, new SurfaceRequestInfo(null, () -> true)); var m = new TransformationInfo(true);
        assertThrows(IllegalStateException.class, () -> t.applyCaptureConfig(m)); c.initialized.set(true);
        assertThrows(IllegalStateException.class, () -> t.applyCaptureConfig(m));
        assertEquals(opengl.Format.DEFAULT, c.inputFormat); c.glThread = Thread.currentThread(); t.applyCaptureConfig(m);
        t.applyCaptureConfig(m); assertEquals(asList(opengl.Format.YUV, 1), asList(c.inputFormat, c.reconfigureCount));
        t.applyCaptureConfig(new TransformationInfo(false));
        p(0, pl, new SurfaceRequestInfo(null, () -> false)).applyCaptureConfig(m);
        assertEquals(asList(opengl.Format.DEFAULT, 2), asList(c.inputFormat, c.reconfigureCount));
    }

    static Object json(String s) {
        var r = new j0_2(); r.l = new io.sentry.vendor.gson.stream.a_2(new com.google.gson.stream.JsonReader(new java.io.StringReader(s))); return p(0, null, r).d();
    }

    @Test // PX-7
    public void jsonRead() {
        assertEquals(asList(5, 5000000000L, 5.5), asList(json("5"), json("5000000000"), json("5.5")));
        assertThrows(NumberFormatException.class, () -> json("\"x\""));
    }

    @Test // PX-8
    public void notifyOwner() {
        var o = new j1_2(); var got = new ArrayList<>(); var t = p(0, o, (cameraimpl.Observer) got::add);
        t.notifyListener(new j1_2()); t.notifyListener(null); assertEquals(asList(o, o), got);
    }

    @Test // PX-9
    public void scope() {
        var s = new L0_2(); s.b = new E_2(); s.r = new t_2();
        var u = new AtomicReference<>(); var r = new AtomicReference<>(); p(15, u, r).g(s);
        assertEquals(asList(s.b, s.r), asList(u.get(), r.get())); var f = new io.sentry.android.core.internal.gestures.f_2(); f.c = new B1_2(); f.c.setDebug(true);
        var a = new U_2("a"); p(18, f, a).g(s); p(18, f, new U_2("b")).g(s); assertSame(a, s.a);
        assertEquals("Transaction 'b' won't be bound to the Scope since there's one already in there.", ShadowLog.getLogsForTag("Sentry").get(0).msg);
        var pl = new channel.Plugin(); pl.value = 7; p(0, "k", pl).g(s); assertEquals(7, s.tags.get("k"));
    }

    @Test // PX-10
    public void firebase() {
        var x = ctx(); var d = fake(DependencyContainer.class, x);
        var h = new PluginHandler(new ComponentSpec(singleton(new DependencySpec(DependencyKey.of(Context.class), 0, 0)), emptySet()), d);
        x.getApplicationInfo().targetSdkVersion = 33; x.getApplicationInfo().minSdkVersion = 24;
        java.util.function.IntFunction<String> v = i -> ((Subscriber) p(6, "n", new Options(i)).resolveAppInfo(h)).version;
        assertEquals(asList("33", "24", "", ""), asList(v.apply(20), v.apply(21), v.apply(22), v.apply(0)));
        var pm = shadowOf(x.getPackageManager()); pm.setSystemFeature("android.hardware.type.watch", true);
        pm.setSystemFeature("android.hardware.type.automotive", true);
        x.getPackageManager().setInstallerPackageName(x.getPackageName(), "com.android.vending");
        assertEquals(asList("watch", "com.android.vending"), asList(v.apply(22), v.apply(0)));
        assertEquals(new Subscriber("n", "24"), p(0, "tr", new Wrapper(p(6, "n", new Options(21)))).resolveAppInfo(h));
        var none = new PluginHandler(new ComponentSpec(emptySet(), emptySet()), d);
        assertThrows(RuntimeException.class, () -> p(0, "tr2", new Wrapper(p(6, "n", new Options(20)))).resolveAppInfo(none));
        assertEquals(asList("tr", "tr2"), new ArrayList<>(ShadowTrace.getPreviousSections()));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test // PX-11
    public void baggage() {
        var o = new B1_2(); o.setDsn("https://key@h/1"); o.setRelease("r"); o.setEnvironment("e");
        var s = new L0_2(); var s2 = new L0_2(); s.b = new E_2(); s.b.segment = "seg"; s.r = new t_2();
        var h = new ContextHolder(); var h2 = new ContextHolder(); p(0, o, s).i(h); var b = (tracing.Baggage) h.baggage;
        var v = "sentry-trace_id=" + s.q.value + ",sentry-public_key=key,sentry-release=r,sentry-environment=e,sentry-replay_id=" + s.r + ",sentry-user_segment=seg";
        assertEquals(v, b.toString()); assertFalse(b.mutable); o.setRelease("z"); p(0, o, s2).i(h); assertSame(b, h.baggage);
        assertEquals(v, b.toString()); p(0, o, s2).i(h2);
        assertEquals("sentry-trace_id=" + s2.q.value + ",sentry-public_key=key,sentry-release=z,sentry-environment=e", h2.baggage.toString());
    }

    @Test // PX-12
    public void stream() {
        var f = new flags.Flag(); f.active = true; var got = new ArrayList<>(); ResultSink k = got::add;
        var e = new StreamEvent(); var e2 = new StreamEvent(); p(0, f, k).dispatch(e);
        assertFalse(f.active); p(0, f, k).dispatch(e2); assertFalse(f.active); assertEquals(asList(e, e2), got);
    }

    @Test // PX-13
    public void ably() {
        var r = new Auth.RenewAuthResult(); var t = new Auth.TokenDetails("t", 1);
        p(0, r, t).onUpdate(true, null);
        assertEquals(asList(true, true, t, null), asList(r.success, r.done, r.tokenDetails, r.errorInfo));
        var e = new io.ably.lib.types.ErrorInfo("m", 1, 2); p(0, r, t).onUpdate(false, e);
        assertEquals(asList(false, e), asList(r.success, r.errorInfo));
    }

    @Test // PX-14
    public void cameraEvent() throws Exception {
        var f = new CompletedFuture(2, null); var b = new SessionBuilder();
        var k = "androidx.camera.video.VideoCapture.streamUpdate";
        assertEquals(k + "[0xff]", p(11, null, b).onCameraEvent(new Session(f) { public int hashCode() { return 255; } }));
        assertEquals(255, ((TagBundle) b.captureBuilder.tags).tagMap.get(k));
        var cb = (video.StreamUpdateCallback) b.captureBuilder.callbacks.get(0); f.cancel(false);
        assertTrue(cb.done.get()); assertEquals(emptyList(), b.captureBuilder.callbacks);
        var g = fut(p(23, new ScreenFlashController(null), new AtomicReference<>()));
        assertEquals("OnScreenFlashStart", g.tag); assertFalse(g.isDone()); idle(); assertTrue(g.isDone());
        var q = new ArrayList<Runnable>();
        var h = fut(p(25, new FocusMeteringControl(q::add), new MeteringAction(asList(1), 0)));
        assertEquals("startFocusAndMetering", h.tag); assertEquals(24, ((CallbackTask) q.get(0)).kind); q.get(0).run();
        assertEquals(true, h.get()); var cs = new CameraSystem(Runnable::run); var i = fut(p(0, cs, ctx()));
        assertEquals("CameraX initInternal", i.tag); assertNull(i.get());
    }

    @Test // PX-15
    public void chain() throws Exception {
        var v = new state.ValueHolder(); v.value = new Camera(null); var st = new CaptureSettings();
        var t10 = p(10, new SessionTask(v), new ArrayList<>(asList(st)));
        assertEquals("Failed to take picture: pipeline is not ready.", err(t10.apply(null)).getMessage());
        var pl = new Pipeline(); pl.config.initialized.set(true);
        pl.frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888); var ch = new ContextHolder(); ch.value = pl;
        v.value = new Camera(ch); assertArrayEquals((byte[]) pl.snapshot(100, 0).get(), (byte[]) t10.apply(null).get());
        st.options.insert(CaptureSettings.QUALITY_OPTION, 80);
        assertArrayEquals((byte[]) pl.snapshot(80, 0).get(), (byte[]) t10.apply(null).get());
        var sc = new SessionController(); sc.session = new CaptureSession(); Object[] seen = {1};
        var r = p(22, sc, (SurfaceHandle) () -> seen[0] = sc.session).apply(null); assertNull(seen[0]);
        assertSame(sc.session, r.get()); var fc = new ScreenFlashController(ExecutorUtils.mainExecutor());
        var sg = new Signal();
        var a = (CompletedFuture) p(24, fc, sg).apply(null);
        assertEquals("TimeoutResolver[3000ms]", a.tag); sg.fire(); idle(); assertTrue(a.isDone());
        var c = new CaptureSession(); var s1 = new PendingSurface(null, 0);
        var t = p(0, c, new ArrayList<>(asList(new PendingSurface(null, 0), s1)));
        assertEquals("Unable to open capture session without surfaces", ((IllegalArgumentException) err(t.apply(emptyList()))).getMessage());
        var x = (ClosedSurfaceException) err(t.apply(asList("s", null)));
        assertEquals(asList(s1, "Surface closed"), asList(x.surface, x.getMessage()));
        assertEquals(asList("s"), t.apply(asList("s")).get());
        assertEquals("[" + c + "] getSurface done with results: [s]", ShadowLog.getLogsForTag("SyncCaptureSessionBase").get(2).msg);
    }
}
