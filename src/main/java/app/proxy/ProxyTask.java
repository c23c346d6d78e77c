/*
 * Implements many single-method callback interfaces in one class; each method casts owner and
 * payload to the types its call site captured and forwards work to them, and methods shared by
 * several call sites branch on kind. The uses cover camera preview surface supply, loading event
 * batches with their metadata from SQLite, GL input format switching, Sentry scope and baggage
 * updates, app-info values for component registration, camera session steps and capture-session
 * surface checks. Methods share no state beyond the three final fields. An instance only works for
 * the interface methods whose casts match what it was built with; any other call throws
 * ClassCastException.
 */
package app.proxy;

import cameraimpl.CallbackTask;
import cameraimpl.CaptureSettings;
import cameraimpl.ClosedSurfaceException;
import cameraimpl.ContextHolder;
import cameraimpl.ObservedState;
import cameraimpl.Observer;
import cameraimpl.PendingSurface;
import cameraimpl.SessionBuilder;
import cameraimpl.SessionTask;
import cameraimpl.SurfaceHandle;
import cameraimpl.TagBundle;

import stream.ResultSink;
import stream.StreamEvent;

import state.ValueHolder;

import video.StreamUpdateCallback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Size;
import android.view.Surface;

import util.ExecutorUtils;
import util.FutureAdapter;
import util.Logs;

import com.google.firebase.FirebaseCommonRegistrar;

import io.ably.lib.rest.Auth;
import io.ably.lib.types.ErrorInfo;
import io.flutter.view.TextureRegistry;
import io.sentry.ITransaction;
import io.sentry.JsonObjectReader;
import io.sentry.JsonObjectReader.NextValue;
import io.sentry.NativeHandle;
import io.sentry.Scope;
import io.sentry.Scope.IWithPropagationContext;
import io.sentry.ScopeCallback;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.flutter.SentryFlutterPlugin;
import io.sentry.protocol.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import camera2.CaptureSession;
import camera2.EventBuilder;
import camera2.FocusMeteringControl;
import camera2.ScreenFlashController;
import camera2.SessionController;

import cameracore.CameraSystem;
import cameracore.CaptureConfigListener;
import cameracore.InitRunnable;
import cameracore.MeteringAction;
import cameracore.SurfaceRequestInfo;
import cameracore.SurfaceSource;
import cameracore.TransformationInfo;

import callback.ResultConsumer;
import capture.Camera;
import channel.Plugin;
import checks.NullChecks;
import collection.Store;
import components.ComponentRegistrarCompat;
import components.Wrapper;
import concurrent.Session;
import concurrent.Signal;
import concurrent.StateListener;
import events.Priority;
import executor.HandlerExecutor;
import flags.Flag;
import futures.Callback;
import futures.CompletedFuture;
import futures.FutureUtils;
import listenable.Result;
import messaging.IntentSink;
import messaging.Registry;
import metrics.Reason;
import opengl.Format;
import opengl.Util;
import persistence.EventMetadata;
import persistence.EventRecord;
import persistence.EventStore;
import persistence.Reportable;
import persistence.StoreConfig;
import platform.Options;
import processing.Config;
import processing.Pipeline;
import processing.SnapshotResolver;
import runtime.ContextBuilder;
import scheduling.Cleaner;
import scheduling.TimeoutResolver;
import sync.Listener;
import tasks.DependencyMarker;
import tasks.Lookup;
import tasks.Request;
import tracing.Baggage;
import transport.Event;
import transport.EventFactory;
import versions.Subscriber;

import scanner.bridge.ScannerPreview;
import plugin.bridge.PluginHandler;

/**
 * Shared callback for many call sites; {@code kind} selects the behaviour and
 * {@code owner} and {@code payload} hold the captured values.
 */
public final class ProxyTask
implements Observer,
Listener,
Reportable,
Lookup,
DependencyMarker,
ComponentRegistrarCompat,
SurfaceSource,
Callback,
StateListener,
CaptureConfigListener,
Auth.AuthUpdateResult,
NextValue,
ScopeCallback,
IWithPropagationContext {
    /**
     * Selects a branch in runTask, run, resolveAppInfo, onCameraEvent and apply; every other
     * method ignores it.
     */
    public final int kind;
    /**
     * Each method casts owner and payload to its own expected types, so the same pair means
     * different things per call site.
     */
    public final Object owner;
    public final Object payload;

    public ProxyTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Ignores the request and sends the captured Intent to the IntentSink held in owner.
     */
    @Override
    public void forwardIntent(Request request) {
        ((IntentSink)this.owner).send((Intent)this.payload);
    }

    /**
     * Supplies a Surface only when the preview has a primary or a secondary set; otherwise the
     * request is left unanswered and nothing is created.
     */
    @Override
    public void provideSurface(SurfaceRequestInfo request) {
        NullChecks.checkParameter("request", request);
        ScannerPreview preview = (ScannerPreview)this.owner;
        if (preview.primary != null || preview.secondary != null) {
            TextureRegistry.SurfaceTextureEntry entry = preview.textureEntry;
            NullChecks.checkNotNull(entry);
            SurfaceTexture texture = entry.surfaceTexture();
            NullChecks.checkExpression("surfaceTexture(...)", texture);
            // The texture's default buffer size is set to the requested resolution before the
            // Surface wraps it, so buffers for a 1280x720 request are 1280x720.
            Size resolution = request.resolution;
            texture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
            Surface surface = new Surface(texture);
            ResultConsumer consumer = new ResultConsumer(3);
            // Payload is passed as the executor that the result consumer is handed along with the
            // surface.
            request.provide(surface, (Executor)this.payload, consumer);
        }
    }

    /**
     * Builds a batch of at most config.loadBatchSize events: first those with eventFactory's
     * priority, then other priorities in Priority.values() order until the batch is full, and
     * finally attaches each event's rows from event_metadata. Example: with a limit of 100 and 70
     * events at the requested priority, the next priority is asked for 30; if it returns 30,
     * remaining becomes 0 and the loop stops.
     */
    @Override
    public Object applyDatabase(Object object) {
        SQLiteDatabase database = (SQLiteDatabase)object;
        EventStore eventStore = (EventStore)this.owner;
        StoreConfig config = eventStore.config;
        int limit = config.loadBatchSize;
        EventFactory eventFactory = (EventFactory)this.payload;
        ArrayList list = eventStore.loadEvents(database, eventFactory, limit);
        // Top up the batch with events of the other priorities.
        for (Priority priority : Priority.values()) {
            // The requested priority was already loaded above, so it is skipped here.
            if (priority != eventFactory.priority) {
                int size = list.size();
                int remaining = config.loadBatchSize - size;
                if (remaining <= 0) {
                    break;
                }
                // The context keeps the backend name and extras of eventFactory and differs only
                // in priority.
                ContextBuilder contextBuilder = EventFactory.builder();
                contextBuilder.setBackendName(eventFactory.backendName);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                contextBuilder.priority = priority;
                contextBuilder.extras = eventFactory.extras;
                list.addAll(eventStore.loadEvents(database, contextBuilder.build(), remaining));
            }
        }
        HashMap<Long, Set<EventMetadata>> metadata = new HashMap<>();
        // Produces a filter such as "event_id IN (4,7,9)" from the ids in list order.
        StringBuilder stringBuilder = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); ++i) {
            stringBuilder.append(((EventRecord)list.get(i)).id);
            // A comma goes between ids but not after the last one.
            if (i < list.size() - 1) {
                stringBuilder.append(',');
            }
        }
        stringBuilder.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, stringBuilder.toString(), null, null, null, null);
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Rows are grouped by event id, creating the set on the first row seen for an id.
                Set<EventMetadata> set = metadata.get(eventId);
                if (set == null) {
                    set = new HashSet<>();
                    metadata.put(eventId, set);
                }
                set.add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
            }
        }
        finally {
            cursor.close();
        }
        // Records without metadata stay as they are; the others are rebuilt with every metadata
        // pair added and replaced in place through the iterator, so the batch keeps its order.
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            EventRecord record = (EventRecord)iterator.next();
            if (!metadata.containsKey(record.id)) continue;
            EventBuilder eventBuilder = record.event.toBuilder();
            long id = record.id;
            for (EventMetadata eventMetadata : metadata.get(id)) {
                eventBuilder.addMetadata(eventMetadata.key, eventMetadata.value);
            }
            Event event = eventBuilder.build();
            iterator.set(new EventRecord(id, record.context, event));
        }
        return list;
    }

    /**
     * Picks YUV input when the surface request's camera has a transform and the transformation
     * mirrors, and DEFAULT otherwise.
     */
    @Override
    public void applyCaptureConfig(TransformationInfo info) {
        Pipeline pipeline = (Pipeline)this.owner;
        Format format = Format.DEFAULT;
        if (((SurfaceRequestInfo)this.payload).camera.hasTransform() && info.mirroring) {
            format = Format.YUV;
        }
        Config config = pipeline.config;
        // Both checks run before the config is read or changed.
        Util.checkInitialized(config.initialized, true);
        Util.checkThread(config.glThread);
        // Reconfiguration happens only when the format actually changes, so repeated calls with
        // the same format do nothing.
        if (config.inputFormat != format) {
            config.inputFormat = format;
            config.reconfigure(config.outputSurface);
        }
    }

    /**
     * Removes the payload key from the registry's pending store while holding the registry's
     * monitor, then returns the request itself as the result.
     */
    @Override
    public Object removeEntry(Request request) {
        Registry registry = (Registry)this.owner;
        String key = (String)this.payload;
        synchronized (registry) {
            ((Store)registry.pending).remove(key);
            return request;
        }
    }

    /**
     * Reads a JSON number as the first type that succeeds: int, then long, then double. Example: 5
     * gives an Integer, 5000000000 fails as int and gives a Long, 1.5 fails both and gives a
     * Double. If nextDouble also throws, that exception propagates to the caller.
     */
    @Override
    public Object read() {
        JsonObjectReader reader = (JsonObjectReader)this.payload;
        Object value = reader;
        try {
            value = ((io.sentry.vendor.gson.stream.JsonReader)reader.jsonReader).nextInt();
        }
        catch (Exception exception) {
            try {
                value = ((io.sentry.vendor.gson.stream.JsonReader)reader.jsonReader).nextLong();
            }
            catch (Exception exception2) {
                value = ((io.sentry.vendor.gson.stream.JsonReader)reader.jsonReader).nextDouble();
            }
        }
        return value;
    }

    @Override
    public Object runTask() {
        // Kind 1 deletes events by id; every other kind records dropped-event counts.
        switch (this.kind) {
            case 1: {
                EventStore eventStore = (EventStore)((Cleaner)this.owner).store;
                Iterable events = (Iterable)this.payload;
                // An empty id set issues no DELETE statement.
                if (events.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(events);
                    eventStore.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                Cleaner cleaner = (Cleaner)this.owner;
                // Each map entry pairs a String key with an Integer count; the count is widened to
                // long and recorded as a drop with the same reason for every key.
                for (Object item : ((HashMap)this.payload).entrySet()) {
                    Map.Entry entry = (Map.Entry)item;
                    long count = ((Integer)entry.getValue()).intValue();
                    Reason reason = Reason.INVALID_PAYLOD;
                    String key = (String)entry.getKey();
                    ((EventStore)cleaner.metricsStore).recordDrop(count, reason, key);
                }
                return null;
            }
        }
    }

    /**
     * The observed state argument is ignored; owner is forwarded to the payload observer in its
     * place.
     */
    @Override
    public void notifyListener(ObservedState state) {
        NativeHandle source = (NativeHandle)this.owner;
        ((Observer)this.payload).notifyListener(source);
    }

    @Override
    public void run(Scope scope) {
        switch (this.kind) {
            // Copies the scope's user into owner and its replay id into payload, so the caller can
            // read both after the scope callback returns.
            case 15: {
                User user = scope.user;
                ((AtomicReference)this.owner).set(user);
                io.sentry.protocol.SentryId replayId = scope.replayId;
                ((AtomicReference)this.payload).set(replayId);
                return;
            }
            case 18: {
                io.sentry.android.core.internal.gestures.SentryGestureListener listener = (io.sentry.android.core.internal.gestures.SentryGestureListener)this.owner;
                ITransaction transaction = (ITransaction)this.payload;
                // Check and bind happen under the transaction lock, so a transaction is bound only
                // while none is set and an existing one is never replaced.
                synchronized (scope.transactionLock) {
                    if (scope.transaction == null) {
                        scope.setTransaction(transaction);
                    } else {
                        listener.options.getLogger().log(SentryLevel.DEBUG, "Transaction '%s' won't be bound to the Scope since there's one already in there.", transaction.getName());
                    }
                    return;
                }
            }
            // Any other kind sets a tag through the plugin, using owner as the string argument and
            // payload as the plugin.
            default:
                SentryFlutterPlugin.setTag((String)this.owner, (Plugin)this.payload, scope);
                return;
        }
    }

    @Override
    public Object resolveAppInfo(PluginHandler pluginHandler) {
        switch (this.kind) {
            // Builds a Subscriber that pairs the owner name with a value chosen by Options.type:
            // 20 gives the target SDK, 21 the minimum SDK, 22 a device type, and any other type
            // the installer package. A missing ApplicationInfo or installer yields an empty
            // string.
            case 6: {
                Context context = (Context)pluginHandler.get(Context.class);
                String value;
                switch (((Options)this.payload).type) {
                    case 20: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 21: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
                        break;
                    }
                    case 22: {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Features are checked in a fixed order and the first match wins, so a
                        // device that reports both television and watch features gives "tv". The
                        // embedded feature is only checked on API level O or higher; if nothing
                        // matches, the value is empty.
                        value = context.getPackageManager().hasSystemFeature("android.hardware.type.television")
                                ? "tv"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
                                ? "watch"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")
                                ? "auto"
                                : sdkInt >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")
                                ? "embedded" : "";
                        break;
                    }
                    default: {
                        // A null installer name gives an empty string, and safeValue is never
                        // called with null.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        value = installerPackageName != null ? FirebaseCommonRegistrar.safeValue(installerPackageName) : "";
                        break;
                    }
                }
                return new Subscriber((String)this.owner, value);
            }
            default: {
                String str = (String)this.owner;
                Wrapper wrapper = (Wrapper)this.payload;
                // The factory call runs inside a trace section named by owner; the finally block
                // ends the section even if the factory throws, so begin and end stay paired on
                // this thread.
                try {
                    Trace.beginSection(str);
                    return wrapper.factory.resolveAppInfo(pluginHandler);
                }
                finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Creates the holder's baggage on first use, fills it from the options and scope only while it
     * is still mutable, then marks it immutable so later calls leave it unchanged.
     */
    @Override
    public void accept(ContextHolder holder) {
        Baggage baggage = (Baggage)holder.baggage;
        SentryOptions options = (SentryOptions)this.owner;
        if (baggage == null) {
            baggage = new Baggage(options.getLogger());
            holder.baggage = baggage;
        }
        if (baggage.mutable) {
            Scope scope = (Scope)this.payload;
            ContextHolder propagation = scope.propagationContext;
            User user = scope.user;
            io.sentry.protocol.SentryId replayId = scope.replayId;
            // The trace id comes from the value held in the scope's propagation context.
            baggage.set("sentry-trace_id", ((io.sentry.protocol.SentryId)propagation.value).toString());
            baggage.set("sentry-public_key", options.retrieveParsedDsn().publicKey);
            baggage.set("sentry-release", options.getRelease());
            baggage.set("sentry-environment", options.getEnvironment());
            // Replay id is added only when it differs from SentryId.EMPTY_ID.
            if (!io.sentry.protocol.SentryId.EMPTY_ID.equals(replayId)) {
                baggage.set("sentry-replay_id", replayId.toString());
            }
            // With no user on the scope the user segment is set to null.
            baggage.set("sentry-user_segment", user != null ? Baggage.userSegment(user) : null);
            // Transaction, sample rate and sampled are set to null here rather than filled from
            // the scope.
            baggage.set("sentry-transaction", null);
            baggage.set("sentry-sample_rate", null);
            baggage.set("sentry-sampled", null);
            baggage.mutable = false;
        }
    }

    /**
     * The flag is cleared before the sink receives the event, so the sink already sees it as
     * inactive.
     */
    public void dispatch(StreamEvent event) {
        ((Flag)this.owner).active = false;
        ((ResultSink)this.payload).accept(event);
    }

    @Override
    public void onUpdate(boolean success, ErrorInfo errorInfo) {
        // Passes the renewal result and token details captured in owner and payload, together with
        // the outcome, to Auth.completeRenewal.
        Auth.completeRenewal((Auth.RenewAuthResult)this.owner, (Auth.TokenDetails)this.payload, success, errorInfo);
    }

    /**
     * Each branch schedules or registers camera work for the session and returns a text label
     * naming that operation.
     */
    @Override
    public Object onCameraEvent(Session session) {
        switch (this.kind) {
            case 11: {
                // The session's hash code is stored as a tag on the capture builder and reused in
                // the label; for example, a hash of 255 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                Integer hash = session.hashCode();
                SessionBuilder sessionBuilder = (SessionBuilder)this.payload;
                ((TagBundle)sessionBuilder.captureBuilder.tags).tagMap.put("androidx.camera.video.VideoCapture.streamUpdate", hash);
                // The same AtomicBoolean is shared by the update callback and the cancellation
                // task, and the cancellation listener runs on a direct executor, which runs it on
                // the thread that calls it.
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                StreamUpdateCallback callback = new StreamUpdateCallback(atomicBoolean, session, sessionBuilder);
                session.addCancellationListener(new CallbackTask(atomicBoolean, sessionBuilder, callback, 11), ExecutorUtils.directExecutor());
                sessionBuilder.captureBuilder.addCallback(callback);
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(session.hashCode()));
            }
            case 23: {
                ScreenFlashController controller = (ScreenFlashController)this.owner;
                // The flash-start work is posted to the main-thread executor, and the label is
                // returned without waiting for it.
                HandlerExecutor executor = ExecutorUtils.mainExecutor();
                AtomicReference reference = (AtomicReference)this.payload;
                executor.execute(new CallbackTask(controller, reference, session, 23));
                return "OnScreenFlashStart";
            }
            case 25: {
                FocusMeteringControl control = (FocusMeteringControl)this.owner;
                MeteringAction action = (MeteringAction)this.payload;
                // The metering work runs on the focus control's own executor rather than the
                // calling thread.
                CallbackTask task = new CallbackTask(control, session, action, 24);
                control.executor.execute(task);
                return "startFocusAndMetering";
            }
            default: {
                CameraSystem cameraSystem = (CameraSystem)this.owner;
                // The timestamp is taken when the work is scheduled and passed to InitRunnable
                // along with the camera system's executor.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Context context = (Context)this.payload;
                Executor executor = cameraSystem.executor;
                executor.execute(new InitRunnable(cameraSystem, context, executor, 1, session, elapsedRealtime));
                return "CameraX initInternal";
            }
        }
    }

    /**
     * Only the default branch uses the argument; the other kinds work only from owner and payload.
     */
    @Override
    public Result apply(Object object) {
        switch (this.kind) {
            case 10: {
                SessionTask task = (SessionTask)this.owner;
                ArrayList arrayList = (ArrayList)this.payload;
                // Quality defaults to 100 and rotation to 0 when the option is absent; both are
                // read only from the first capture settings in the list.
                Integer quality = (Integer)((CaptureSettings)arrayList.get(0)).options.retrieve(CaptureSettings.QUALITY_OPTION, 100);
                Objects.requireNonNull(quality);
                int qualityValue = quality;
                Integer rotation = (Integer)((CaptureSettings)arrayList.get(0)).options.retrieve(CaptureSettings.ROTATION_OPTION, 0);
                Objects.requireNonNull(rotation);
                int rotationValue = rotation;
                ContextHolder processor = ((Camera)((ValueHolder)task.state).value).processor;
                Result result;
                // Without a processor the result is a failed future carrying the exception, and
                // nothing is thrown.
                if (processor != null) {
                    Pipeline pipeline = (Pipeline)processor.value;
                    result = FutureUtils.propagate(FutureAdapter.getFuture(new SnapshotResolver(pipeline, qualityValue, rotationValue)));
                } else {
                    Exception exception = new Exception("Failed to take picture: pipeline is not ready.");
                    result = new CompletedFuture(1, exception);
                }
                return result;
            }
            case 22: {
                // The controller is reset and the surface released before restart, and the future
                // from restart is the result.
                SessionController controller = (SessionController)this.owner;
                controller.reset();
                ((SurfaceHandle)this.payload).release();
                return controller.restart();
            }
            case 24: {
                ScreenFlashController controller = (ScreenFlashController)this.owner;
                // The signal is awaited for at most 3 seconds (3000 ms), with the controller's
                // executor handed to the resolver.
                long toMillis = TimeUnit.SECONDS.toMillis(3L);
                Signal signal = (Signal)this.payload;
                HandlerExecutor executor = controller.executor;
                return FutureAdapter.getFuture(new TimeoutResolver(signal, executor, toMillis, 3));
            }
            default: {
                // Validates the surfaces fetched for a capture session: an empty list fails with
                // IllegalArgumentException, a null entry fails with ClosedSurfaceException, and
                // otherwise the list is returned as an immediate success.
                List list = (List)object;
                CaptureSession captureSession = (CaptureSession)this.owner;
                Logs.debug("SyncCaptureSessionBase", "[" + captureSession + "] getSurface done with results: " + list);
                CompletedFuture result;
                if (list.isEmpty()) {
                    IllegalArgumentException exception = new IllegalArgumentException("Unable to open capture session without surfaces");
                    result = new CompletedFuture(1, exception);
                } else if (list.contains(null)) {
                    // Results line up by index with the pending surfaces in payload; for results
                    // [s0, null, s2] the exception names payload entry 1. Only the first null is
                    // reported.
                    int index = list.indexOf(null);
                    PendingSurface surface = (PendingSurface)((ArrayList)this.payload).get(index);
                    ClosedSurfaceException closed = new ClosedSurfaceException("Surface closed", surface);
                    result = new CompletedFuture(1, closed);
                } else {
                    result = FutureUtils.immediate(list);
                }
                return result;
            }
        }
    }
}
