/*
 * Exercises ProxyTask, built from a kind and two captured values. Each of its single-purpose
 * methods uses those values for a different callback: forwarding intents, supplying camera
 * surfaces, loading and deleting stored events, switching pipeline input, reading JSON numbers,
 * building tracing baggage and scope data, resolving components, and chaining camera futures.
 * Robolectric supplies the Android runtime, SQLite, a main looper with controllable time, and
 * trace recording. Each test wires real collaborators by setting public fields, calls one method,
 * then inspects those fields or the recorded side effects.
 */
package app.proxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import callback.ResultConsumer;
import camera2.CaptureSession;
import camera2.FocusMeteringControl;
import camera2.ScreenFlashController;
import camera2.SessionController;
import cameracore.CameraSystem;
import cameracore.MeteringAction;
import cameracore.SurfaceRequestInfo;
import cameracore.TransformationInfo;
import cameraimpl.CallbackTask;
import cameraimpl.CaptureSettings;
import cameraimpl.ClosedSurfaceException;
import cameraimpl.ContextHolder;
import cameraimpl.Observer;
import cameraimpl.PendingSurface;
import cameraimpl.SessionBuilder;
import cameraimpl.SessionTask;
import cameraimpl.SurfaceHandle;
import capture.Camera;
import channel.Plugin;
import collection.Store;
import com.google.gson.stream.JsonReader;
import components.ComponentSpec;
import components.DependencyContainer;
import components.DependencyKey;
import components.DependencySpec;
import components.Wrapper;
import concurrent.Session;
import concurrent.Signal;
import events.Priority;
import executor.HandlerExecutor;
import flags.Flag;
import futures.CompletedFuture;
import io.ably.lib.rest.Auth;
import io.flutter.view.TextureRegistry;
import io.sentry.ITransaction;
import io.sentry.JsonObjectReader;
import io.sentry.NativeHandle;
import io.sentry.Scope;
import io.sentry.SentryOptions;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import listenable.Result;
import messaging.IntentSink;
import messaging.Registry;
import opengl.Format;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrace;
import persistence.EventRecord;
import persistence.EventStore;
import persistence.StoreConfig;
import platform.Options;
import plugin.bridge.PluginHandler;
import processing.Pipeline;
import runtime.ContextBuilder;
import scanner.bridge.ScannerPreview;
import scheduling.Cleaner;
import state.ValueHolder;
import stream.ResultSink;
import stream.StreamEvent;
import tasks.Request;
import transport.EventFactory;
import versions.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class ProxyTaskTest {

    // The intent is broadcast; the key is removed and the request returned.
    @Test
    public void continuesMessagingTasks() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("app.proxy.TEST");
        // The argument is null, so the broadcast depends only on the captured intent.
        new ProxyTask(0, new IntentSink(application), intent).forwardIntent(null);
        assertEquals(asList(intent), shadowOf(application).getBroadcastIntents());
        Registry registry = new Registry();
        ((Store) registry.pending).put("key", 1);
        Request request = new Request(null, null);
        // The same request instance comes back after the captured key is removed from the pending
        // store.
        assertSame(request, new ProxyTask(0, registry, "key").removeEntry(request));
        // Stores compare by contents, so matching an empty Store shows the only entry was removed.
        assertEquals(new Store(), registry.pending);
    }

    // No texture entry throws; with one, the request gets its surface and ResultConsumer(3).
    @Test
    public void providesTextureSurface() {
        SurfaceTexture texture = new SurfaceTexture(1);
        ScannerPreview preview = new ScannerPreview();
        preview.primary = "preview";
        // A direct executor runs posted work on the calling thread, so everything provideSurface
        // schedules has finished before the assertions.
        ProxyTask task = new ProxyTask(0, preview, (Executor) Runnable::run);
        SurfaceRequestInfo request = new SurfaceRequestInfo(new Size(640, 480), null);
        // The preview has no textureEntry yet, which makes the call throw.
        assertThrows(NullPointerException.class, () -> task.provideSurface(request));
        // Every method of this entry returns the same SurfaceTexture, so the Surface given to the
        // request wraps it, as the shadow check confirms.
        preview.textureEntry = (TextureRegistry.SurfaceTextureEntry) Proxy.newProxyInstance(TextureRegistry.class.getClassLoader(),
                new Class<?>[] {TextureRegistry.SurfaceTextureEntry.class}, (proxy, method, args) -> texture);
        task.provideSurface(request);
        assertSame(texture, shadowOf(request.surface).getSurfaceTexture());
        assertEquals(3, ((ResultConsumer) request.consumer).kind);
    }

    // A batch of 2 takes the own priority's event, then one of the next; metadata is added.
    // Kind 1 deletes the ids, none for an empty list; other kinds record drops as INVALID_PAYLOD (5).
    @Test
    public void loadsAndCleansUpEvents() {
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // StoreConfig(2) sets the batch size of two. The inserts below assume EventStore has
        // already created the schema.
        EventStore eventStore = new EventStore(database, new StoreConfig(2));
        // Both contexts share the backend name and differ in priority. Events 2 and 3 belong to
        // context 2, so only one of them fits beside event 1 in a batch of two.
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'backend', 0, NULL), (2, 'backend', 1, NULL)");
        database.execSQL("INSERT INTO events (_id, context_id) VALUES (1, 1), (2, 2), (3, 2)");
        database.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (1, 'a', 'x'), (1, 'b', 'y')");
        ContextBuilder contextBuilder = EventFactory.builder().setBackendName("backend");
        contextBuilder.priority = Priority.DEFAULT;
        // The DEFAULT priority selects context 1, and the second record comes from the context
        // reported as VERY_LOW.
        List<EventRecord> records = (List<EventRecord>) new ProxyTask(0, eventStore, contextBuilder.build()).applyDatabase(database);
        assertEquals(2, records.size());
        assertEquals(Priority.VERY_LOW, records.get(1).context.priority);
        // Both metadata rows of event 1 are gathered into one map on its record.
        assertEquals(Map.of("a", "x", "b", "y"), records.get(0).event.metadata);
        Cleaner cleaner = new Cleaner();
        assertNull(new ProxyTask(1, cleaner, List.of()).runTask());
        cleaner.store = eventStore;
        // Ids 1 and 3 are deleted, leaving only row 2.
        new ProxyTask(1, cleaner, asList(1L, 3L)).runTask();
        assertEquals("2", DatabaseUtils.stringForQuery(database, "SELECT group_concat(_id) FROM events", null));
        cleaner.metricsStore = eventStore;
        // The count of 2 under "source" appears as events_dropped_count in the row for reason 5.
        new ProxyTask(0, cleaner, new HashMap<>(Map.of("source", 2))).runTask();
        assertEquals(2, DatabaseUtils.longForQuery(database, "SELECT events_dropped_count FROM log_event_dropped WHERE reason = 5", null));
    }

    // Uninitialised or off the GL thread throws; mirroring gives YUV and a reconfigure.
    @Test
    public void switchesPipelineInputFormat() {
        Pipeline pipeline = new Pipeline();
        ProxyTask task = new ProxyTask(0, pipeline, new SurfaceRequestInfo(null, () -> true));
        TransformationInfo mirrored = new TransformationInfo(true);
        // Before initialized is set the call throws. After that it still throws because glThread
        // is not the calling thread, and the input format stays DEFAULT.
        assertThrows(IllegalStateException.class, () -> task.applyCaptureConfig(mirrored));
        pipeline.config.initialized.set(true);
        assertThrows(IllegalStateException.class, () -> task.applyCaptureConfig(mirrored));
        assertEquals(Format.DEFAULT, pipeline.config.inputFormat);
        // Marking the test thread as the GL thread satisfies the thread check.
        pipeline.config.glThread = Thread.currentThread();
        task.applyCaptureConfig(mirrored);
        assertEquals(Format.YUV, pipeline.config.inputFormat);
        // The switch to YUV triggers exactly one reconfigure.
        assertEquals(1, pipeline.config.reconfigureCount);
    }

    // Int, then long; a string fails all three reads.
    @Test
    public void readsJsonNumber() {
        // A value that fits an int comes back as an Integer. 5000000000 exceeds Integer.MAX_VALUE
        // (2147483647), so it is read as a Long.
        assertEquals(5, readJsonValue("5"));
        assertEquals(5000000000L, readJsonValue("5000000000"));
        // A quoted string parses as no number, so the caller sees a NumberFormatException.
        assertThrows(NumberFormatException.class, () -> readJsonValue("\"text\""));
    }

    private static Object readJsonValue(String json) {
        JsonObjectReader objectReader = new JsonObjectReader();
        // The sentry-vendored reader wraps a Gson JsonReader over the literal and is placed in the
        // field directly.
        objectReader.jsonReader = new io.sentry.vendor.gson.stream.JsonReader(new JsonReader(new StringReader(json)));
        return new ProxyTask(0, null, objectReader).read();
    }

    // The observer gets the owner, not the state.
    @Test
    public void notifiesObserverWithOwner() {
        NativeHandle owner = new NativeHandle();
        List<Object> notified = new ArrayList<>();
        // The argument is a different NativeHandle, and only the captured owner reaches the
        // observer.
        new ProxyTask(0, owner, (Observer) notified::add).notifyListener(new NativeHandle());
        assertEquals(asList(owner), notified);
    }

    // Kind 15 copies user and replay id out; kind 18 keeps a bound transaction; others hand on to the plugin.
    // Baggage is filled once, then frozen; without replay id or user those keys are left out.
    @Test
    public void appliesSentryScope() {
        SentryOptions options = new SentryOptions();
        options.setDsn("https://key@host/1");
        Scope scope = new Scope();
        ContextHolder holder = new ContextHolder();
        new ProxyTask(0, options, scope).accept(holder);
        // Expected baggage: the scope's propagation trace id, then the public key taken from the
        // user part of the DSN ("key").
        String header = "sentry-trace_id=" + scope.propagationContext.value + ",sentry-public_key=key";
        assertEquals(header, holder.baggage.toString());
        scope.user = new User();
        scope.user.segment = "paid";
        scope.replayId = new SentryId();
        new ProxyTask(0, options, scope).accept(holder);
        assertEquals(header, holder.baggage.toString());
        // Clearing the baggage forces a rebuild, which now appends replay_id and then user_segment
        // after the first two keys.
        holder.baggage = null;
        new ProxyTask(0, options, scope).accept(holder);
        assertEquals(header + ",sentry-replay_id=" + scope.replayId + ",sentry-user_segment=paid", holder.baggage.toString());

        SentryGestureListener gestureListener = new SentryGestureListener();
        gestureListener.options = options;
        ITransaction transaction = new ITransaction("first");
        new ProxyTask(18, gestureListener, transaction).run(scope);
        new ProxyTask(18, gestureListener, new ITransaction("second")).run(scope);
        // Identity check: the first bound transaction survives the second run.
        assertSame(transaction, scope.transaction);
        AtomicReference<Object> userReference = new AtomicReference<>();
        AtomicReference<Object> replayReference = new AtomicReference<>();
        // Kind 15 stores scope.user and scope.replayId into the two references, by identity.
        new ProxyTask(15, userReference, replayReference).run(scope);
        assertSame(scope.user, userReference.get());
        assertSame(scope.replayId, replayReference.get());
        Plugin plugin = new Plugin();
        plugin.value = "dart";
        // The captured string becomes the tag key and the plugin's value becomes the tag value.
        new ProxyTask(0, "origin", plugin).run(scope);
        assertEquals("dart", scope.tags.get("origin"));
    }

    // Other kinds run the factory in a trace section; kind 6 without an installer gives "".
    @Test
    public void resolvesFirebaseComponentValues() {
        Application application = RuntimeEnvironment.getApplication();
        // Every container call returns the application, which satisfies the declared Context
        // dependency.
        DependencyContainer container = (DependencyContainer) Proxy.newProxyInstance(DependencyContainer.class.getClassLoader(),
                new Class<?>[] {DependencyContainer.class}, (proxy, method, args) -> application);
        Set<DependencySpec> dependencies = Set.of(new DependencySpec(DependencyKey.of(Context.class), 0, 0));
        PluginHandler pluginHandler = new PluginHandler(new ComponentSpec(dependencies, Set.of()), container);
        // The kind 6 task inside the Wrapper reads Options(0), which yields the empty second field
        // of the expected Subscriber.
        Wrapper wrapper = new Wrapper(new ProxyTask(6, "name", new Options(0)));
        assertEquals(new Subscriber("name", ""), new ProxyTask(0, "lazy", wrapper).resolveAppInfo(pluginHandler));
        // Exactly one trace section, named by the captured string "lazy".
        assertEquals("[lazy]", ShadowTrace.getPreviousSections().toString());
    }

    // The flag is closed, the event passed on.
    @Test
    public void closesFlagAndPassesEventOn() {
        Flag flag = new Flag();
        flag.active = true;
        List<StreamEvent> received = new ArrayList<>();
        StreamEvent event = new StreamEvent();
        new ProxyTask(0, flag, (ResultSink) received::add).dispatch(event);
        // One dispatch call both clears active and forwards the same event instance.
        assertFalse(flag.active);
        assertEquals(asList(event), received);
    }

    // The outcome and the token go to Auth.
    @Test
    public void passesTokenRenewalResult() {
        Auth.RenewAuthResult renewal = new Auth.RenewAuthResult();
        Auth.TokenDetails tokenDetails = new Auth.TokenDetails("token", 1);
        new ProxyTask(0, renewal, tokenDetails).onUpdate(true, null);
        // The boolean becomes success, and the captured token details are stored by identity.
        assertTrue(renewal.success);
        assertSame(tokenDetails, renewal.tokenDetails);
    }

    // Each kind names its operation; 25 queues CallbackTask kind 24.
    // 10 fails without a pipeline; 22 resets, releases, restarts; 24 waits 3 s; others fail on no or a closed surface.
    @Test
    public void runsCameraFutureSteps() throws Exception {
        Session session = new Session(new CompletedFuture(2, null));
        // The label embeds the session's hashCode in hex, so it must be computed from this
        // session.
        String label = "androidx.camera.video.VideoCapture.streamUpdate[0x" + Integer.toHexString(session.hashCode()) + "]";
        assertEquals(label, new ProxyTask(11, null, new SessionBuilder()).onCameraEvent(session));
        assertEquals("OnScreenFlashStart", new ProxyTask(23, new ScreenFlashController(null), new AtomicReference<>()).onCameraEvent(session));
        List<Runnable> queued = new ArrayList<>();
        MeteringAction action = new MeteringAction(List.of(), 0);
        // Kind 25 returns its operation name and queues one CallbackTask of kind 24 on the
        // control's executor without running it.
        assertEquals("startFocusAndMetering", new ProxyTask(25, new FocusMeteringControl(queued::add), action).onCameraEvent(session));
        assertEquals(24, ((CallbackTask) queued.get(0)).kind);
        Context context = RuntimeEnvironment.getApplication();
        // The CameraSystem shares the same queue, but the CallbackTask was already checked at
        // index 0.
        assertEquals("CameraX initInternal", new ProxyTask(0, new CameraSystem(queued::add), context).onCameraEvent(session));

        ValueHolder cameraState = new ValueHolder();
        cameraState.value = new Camera(null);
        ProxyTask snapshotStep = new ProxyTask(10, new SessionTask(cameraState), new ArrayList<>(asList(new CaptureSettings())));
        // Camera(null) in the state holder makes kind 10 fail, and get rethrows the failure
        // wrapped in ExecutionException.
        assertThrows(ExecutionException.class, () -> snapshotStep.apply(null).get());
        SessionController sessionController = new SessionController();
        sessionController.session = new CaptureSession();
        // This assertion runs when the handle is used during the restart, so it fails unless the
        // old session has been cleared first.
        SurfaceHandle surfaceHandle = () -> assertNull(sessionController.session);
        Object restarted = new ProxyTask(22, sessionController, surfaceHandle).apply(null).get();
        // The future's value is the new session now held by the controller.
        assertSame(sessionController.session, restarted);
        HandlerExecutor mainExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()));
        Result flashWait = new ProxyTask(24, new ScreenFlashController(mainExecutor), new Signal()).apply(null);
        // After 2999 ms the wait is still pending, and one more millisecond completes it, pinning
        // the delay at 3000 ms.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertFalse(flashWait.isDone());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(flashWait.isDone());
        PendingSurface closedSurface = new PendingSurface(null, 0);
        ArrayList<PendingSurface> surfaces = new ArrayList<>(asList(new PendingSurface(null, 0), closedSurface));
        ProxyTask surfaceStep = new ProxyTask(0, new CaptureSession(), surfaces);
        // An empty surface list fails the step.
        assertThrows(ExecutionException.class, () -> surfaceStep.apply(List.of()).get());
        // A null entry in the second position fails with ClosedSurfaceException naming the second
        // PendingSurface.
        Throwable closed = assertThrows(ExecutionException.class, () -> surfaceStep.apply(asList("surface", null)).get()).getCause();
        assertSame(closedSurface, ((ClosedSurfaceException) closed).surface);
        // With a single non-null surface the step completes with that list.
        assertEquals(asList("surface"), surfaceStep.apply(asList("surface")).get());
    }
}
