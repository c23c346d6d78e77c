package plugin.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.util.*;
import cameracore.*;
import cameraimpl.*;
import capture.NodeState;
import components.*;
import dualprocessing.*;
import engine.*;
import events.*;
import imagecapture.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.function.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import processing.*;
import providers.ValueProvider;
import scheduler.*;
import streams.*;

@RunWith(RobolectricTestRunner.class)
public class PluginHandlerTest {
    Context ctx = RuntimeEnvironment.getApplication();
    static final Size SZ = new Size(640, 480);
    static final Class<IllegalStateException> ISE = IllegalStateException.class;
    static void eq(Object a, Object b) { assertEquals(a, b); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static String last(String tag) { var l = ShadowLog.getLogsForTag(tag); return l.get(l.size() - 1).msg; }
    static String err(Class<? extends Throwable> c, ThrowingRunnable r) { return assertThrows(c, r).getMessage(); }
    String queue(SharedPreferences p, String v) {
        p.edit().putString("topic_operation_queue", v).commit();
        return PluginHandler.createQueue(p, new ScheduledThreadPoolExecutor(1)).quaternary.toString();
    }

    @Test // PH-1
    public void queue() {
        var p = ctx.getSharedPreferences("t", 0);
        eq("[a, b][x, y][][][]", queue(p, "a,,b,") + queue(p, "x,y") + queue(p, "a") + queue(p, "") + queue(p, null));
    }

    @Test // PH-2
    public void logError() {
        var t = "WebChromeClientImpl";
        PluginHandler.logError(new RuntimeException("x"));
        var a = last(t);
        PluginHandler.logError(new Error());
        assertTrue(a.startsWith("RuntimeException, Message: x, Stacktrace: java.lang.RuntimeException: x\n")
            && last(t).startsWith("Error, Message: null, Stacktrace: java.lang.Error\n"));
    }

    @Test // PH-3
    public void pollStream() throws Exception {
        boolean[] v = {false};
        var h = new PluginHandler(() -> v[0]);
        var m = new EngineMessenger();
        m.setStreamHandler("s", h);
        var q = Map.of("androidQueryPeriod", 100);
        var s = m.listen("s", q);
        var s2 = m.listen("s", q);
        v[0] = true;
        Thread.sleep(300);
        idle();
        eq("[true] [] []", s2.events + " " + s.events + " " + m.endedStreams);
        m.cancel("s", null);
        v[0] = false;
        h.updateValue();
        idle();
        eq("[true] [s] null", s2.events + " " + m.endedStreams + " " + h.tertiary);
        h.onCancel(null);
        m.listen("s", q).endOfStream();
        m.cancel("s", null);
        eq(List.of("s"), m.endedStreams);
        err(NullPointerException.class, () -> h.onListen(Map.of(), s));
    }
    static HandleMessage ev(String e) { return new HandleMessage("h", new EventMessage(e, Map.of("channelName", "c"))); }

    @Test // PH-4
    public void ablyStreams() {
        var rc = new RealtimeClient();
        InstanceStore.instance.put("h", rc);
        var h = new PluginHandler();
        var out = new messaging.BufferedEventSink();
        var c = rc.channels.get("c");
        var ls = List.of(rc.connection.listeners, c.stateListeners, c.listeners.listeners, c.presence.listeners.listeners);
        String[] es = {"onRealtimeConnectionStateChanged", "onRealtimeChannelStateChanged", "onRealtimeChannelMessage", "onRealtimePresenceMessage", "foo"};
        for (var e : es) h.onListen(ev(e), out);
        eq("false[[unhandled event, foo, null]]", ls.toString().contains("[]") + "" + out.events);
        for (var e : es) h.onCancel(ev(e));
        h.onCancel(null);
        eq("[[], [], [], []]unsubscribe(); channel = conCancel cannot decode null", ls + last(realtime.RealtimeChannel.TAG) + last("m3.b"));
        var info = new io.ably.lib.types.ErrorInfo("bad", 1, 2);
        c.setState("failed", info);
        out.events.clear();
        h.onListen(ev(es[2]), out);
        h.onListen(ev(es[3]), out);
        eq(Collections.nCopies(2, Arrays.asList("bad", null, info)), out.events);
    }

    @Test // PH-5
    public void registrar() {
        var m = new EngineMessenger();
        var h = new PluginHandler(m, ctx, null);
        var a = ((hosts.ApiHost) h.secondary).adapter;
        assertTrue(a.kind == 19 && ((api.FlutterApiBridge) a.primary).sender == m);
        assertSame(h.getLazySingleton(), h.getLazySingleton());
        err(ClassCastException.class, () -> new PluginHandler(ctx, null).getLazySingleton());
        List<Integer> ran = new ArrayList<>();
        new PluginHandler(Robolectric.setupActivity(Activity.class), null).runOnMainThread(() -> ran.add(1));
        new PluginHandler(ctx, null).runOnMainThread(() -> ran.add(2));
        var r1 = ran.toString();
        idle();
        eq("[1][1, 2]", r1 + ran);
    }

    @Test // PH-6
    public void schedulers() {
        var st = new persistence.EventStore(android.database.sqlite.SQLiteDatabase.create(null), new persistence.StoreConfig(5));
        backends.BackendRegistry b = new backends.BackendRegistry() {};
        Executor x = Runnable::run;
        var h = new PluginHandler(() -> x, () -> b, new SharedHandler(0, ctx, st, null), () -> st, () -> st);
        var u = (UploadScheduler) h.get();
        assertNotSame(u.jobs, ((UploadScheduler) h.get()).jobs);
        eq(List.of(x, b, st, st, st), List.of(u.executor, u.backends, u.jobs.store, u.store, u.guard));
    }
    static DependencyKey k(Class<?> c) { return DependencyKey.of(c); }
    static String cx(ThrowingRunnable r) { return err(errors.ComponentException.class, r).replaceAll(".*dependency |java.lang.", ""); }

    @Test // PH-7
    public void container() {
        var d = (DependencyContainer) java.lang.reflect.Proxy.newProxyInstance(ctx.getClassLoader(), new Class[]{DependencyContainer.class}, (p, m, a) ->
            m.getReturnType() == Set.class ? Set.of(a[0]) : m.getReturnType() == ValueProvider.class ? (ValueProvider) () -> a[0] : a[0] == EventPublisher.class ? (EventPublisher) x -> {} : a[0]);
        Class<?>[] cs = {String.class, Integer.class, Long.class, Double.class, Float.class};
        Set<DependencySpec> deps = new HashSet<>();
        for (int i = 0; i < 5; i++) deps.add(new DependencySpec(k(cs[i]), "01012".charAt(i) - '0', "00220".charAt(i) - '0'));
        var h = new PluginHandler(new ComponentSpec(deps, Set.of()), d);
        eq("class java.lang.String java.lang.Integer [java.lang.Long] java.lang.Double", h.get(String.class) + " "
            + h.getProviderByClass(Integer.class).get() + " " + h.getSetDependency(k(Long.class)) + " " + h.getSetProvider(k(Double.class)).get());
        eq("class Integer.Provider<String>.Set<Integer>.Provider<Set<Long>>.Float.",
            cx(() -> h.getDependency(Integer.class)) + cx(() -> h.getProvider(k(String.class))) + cx(() -> h.getSetDependency(k(Integer.class)))
            + cx(() -> h.getSetProvider(k(Long.class))) + cx(() -> h.getDependencyByKey(k(Float.class))));
        var e = new PluginHandler(new ComponentSpec(Set.of(), Set.of("ev")), d);
        var g = e.getDependency(EventPublisher.class);
        assertTrue(g instanceof GuardedPublisher && g != e.getDependency(EventPublisher.class));
        eq(k(EventPublisher.class), e.getDependencyByKey(k(EventPublisher.class)));
    }

    @Test // PH-8
    public void fontRequest() {
        var f = new PluginHandler("a", "p", "q", List.of(List.of(new byte[]{1, 2})));
        eq("FontRequest {mProviderAuthority: a, mProviderPackage: p, mQuery: q, mCertificates: [ \"AQI=\n\" ]}mCertificatesArray: 0a-p-q", f + "" + f.context);
        eq("b-p-null", new PluginHandler("b", "p", null, List.of()).context);
    }
    static PluginHandler node(boolean virtual, Object... opts) {
        var o = new CaptureOptions();
        o.insert(UseCaseOptions.CAPTURE_UNPACKER, (camera2.CaptureUnpacker) (c, b) -> {});
        for (int i = 0; i < opts.length; i += 2) o.insert((ConfigOption) opts[i], opts[i + 1]);
        return new PluginHandler(o, SZ, null, virtual);
    }
    static android.media.ImageReader rd(SafeCloseReader r) { return ((ImageReaderWrapper) r.reader).reader; }
    static String shut(SafeCloseReader r) { return err(ISE, rd(r)::acquireNextImage); }

    @Test // PH-9
    public void captureNode() {
        var h = node(false);
        var n = (NodeState) h.tertiary;
        var in = n.input;
        eq("[true, 256, 256, null, 0, 2, null]", Arrays.asList(in.surface.surface == n.mainReader.reader.getSurface(), in.surface.format,
            rd(n.mainReader).getImageFormat(), n.secondaryReader, ((RequestConsumer) in.requestEdge.listener).kind, ((RequestConsumer) in.errorEdge.listener).kind,
            ((ProcessingStage) h.quaternary).bitmapEncoder) + "");
        h = node(false, FormatOptions.OUTPUT_FORMAT, 1);
        n = (NodeState) h.tertiary;
        in = n.input;
        eq("256 32 4", rd(n.mainReader).getImageFormat() + " " + rd(n.secondaryReader).getImageFormat() + " " + rd(n.secondaryReader).getMaxImages());
        in.postviewSurface = new ImmediateSurface(null, SZ, 256);
        h.configureSurfaces(); idle();
        assertTrue(in.surface.terminationFuture.isDone() && in.postviewSurface.terminationFuture.isDone());
        eq("ImageReader closed.ImageReader closed.", shut(n.mainReader) + shut(n.secondaryReader));
        assertNotNull(((ProcessingStage) node(false, CaptureOptions.INPUT_FORMAT, 35).quaternary).bitmapEncoder);
        n = (NodeState) node(true).tertiary;
        assertTrue(n.isolatedReader instanceof io.sentry.j1_2 && ((RequestConsumer) n.input.requestEdge.listener).kind == 1);
        eq("Implementation is missing option unpacker for t",
            err(ISE, () -> node(false, UseCaseOptions.CAPTURE_UNPACKER, null, config.TargetOptions.TARGET_NAME, "t")));
        err(ClassCastException.class, () -> node(false, CaptureOptions.READER_PROVIDER, 1));
    }

    @Test // PH-10
    public void dualEdge() {
        List<Object> outs = new ArrayList<>();
        CameraHandle c1 = () -> true, c2 = () -> true;
        var h = new PluginHandler(c1, c2, outs::add);
        EdgeNode i1 = new EdgeNode(), i2 = new EdgeNode(), o = new EdgeNode(), o2 = new EdgeNode();
        i1.streamSpec = i2.streamSpec = new StreamSpec(SZ);
        i1.hasCameraTransform = o2.closed = true;
        var r = new Rect(0, 0, 9, 9);
        var d = new DualOutput(new OutConfig(r, 90, true, 34), new OutConfig(null, 0, false, 1));
        h.linkOutputEdges(c1, c2, i1, i2, Map.entry(d, o));
        eq("     -> outputEdge = " + o + true, last("DualSurfaceProcessorNode") + o.linked);
        o.settableSurface.setSurface(null); idle();
        var f = (OutputFutureFactory) outs.get(0);
        eq(List.of(34, new InputInfo(SZ, r, c1, 90, true), new InputInfo(SZ, null, null, 0, false)), List.of(f.format, f.primary, f.secondary));
        eq("Consumer can only be linked once.", err(ISE, () -> h.linkOutputEdges(c1, c2, i1, i2, Map.entry(d, o))));
        err(ISE, () -> h.linkOutputEdges(c1, c2, i1, i2, Map.entry(d, o2)));
    }
    static PluginHandler fill(Object... v) {
        var h = new PluginHandler((CameraHandle) null, null, null);
        h.primary = v[0]; h.secondary = v[1]; h.tertiary = v[2]; h.quaternary = v[3]; h.context = v[4];
        return h;
    }

    @Test // PH-11
    public void builders() {
        eq(new audiosettings.AudioSettingsValue(1, 44100, 48000, 2, 2), fill(1, 44100, 48000, 2, 2).buildAudioSettings());
        eq("Required settings missing or non-positive: channelCount audioFormat",
            err(IllegalArgumentException.class, () -> fill(1, 44100, 48000, 0, -1).buildAudioSettings()));
        err(NullPointerException.class, () -> fill(1, null, 1, 1, 1).buildAudioSettings());
        var m = new ManagedSurface(SZ, 1);
        eq(new OutputConfigValue(m, List.of(), 1, 2, ColorRange.SDR), fill(m, List.of(), 1, 2, ColorRange.SDR).buildOutputConfig());
        eq("Missing required properties: mirrorMode dynamicRange", err(ISE, () -> fill(m, List.of(), null, 2, null).buildOutputConfig()));
        var r = new Range<>(1, 2);
        eq(new audio.AudioSpecValue(r, null, 3, r, null), fill(r, null, 3, r, null).buildAudioSpec());
        eq("Missing required properties: bitrate sampleRate", err(ISE, () -> fill(null, 1, 1, null, 1).buildAudioSpec()));
    }
}
