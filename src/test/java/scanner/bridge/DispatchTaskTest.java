/*
 * Drives DispatchTask, a Runnable whose integer kind decides what it does with a target and a
 * payload. The kinds range from scanner replies and Sentry envelope, scope and frame tasks to
 * camera callbacks and a provider slot. Each test builds the target in the state its branch needs,
 * runs the task on the test thread through runTask, and checks the target or what recording fakes
 * captured. RecordingLogger and RecordingCache stand in for the Sentry logger and the scope file
 * storage, so log messages and file operations turn into comparable strings.
 */
package scanner.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.view.Choreographer;
import android.view.Surface;

import app.bridge.DispatchWrapper;
import barcode.BarcodeSession;
import camera.SessionErrorHandler;
import camera.SessionErrorType;
import camera.SessionSurface;
import camera.UseCaseState;
import camerainfo.Releasable;
import capture.CaptureCallbackAdapter;
import capture.CaptureFilter;
import capture.Frame;
import capture.FrameRenderer;
import capture.PendingRequest;
import capture.UseCaseManager;
import capture.UseCaseRegistry;
import com.sun.net.httpserver.HttpServer;
import compat.CameraAccessFailure;
import compat.CameraManagerAdapter;
import concurrent.Session;
import dispatch.DispatcherHolder;
import dispatch.MethodDispatcher;
import font.FontLoader;
import futures.CompletedFuture;
import imaging.EventBuilder;
import inject.Provider;
import io.flutter.plugin.platform.NamedRunnable;
import io.sentry.Breadcrumb;
import io.sentry.SentryClient;
import io.sentry.SentryEnvelope;
import io.sentry.SentryEnvelopeItem;
import io.sentry.SentryExecutorService;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SpotlightIntegration;
import io.sentry.android.core.AndroidLogger;
import io.sentry.android.core.AnrIntegration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector;
import io.sentry.android.replay.ScreenshotRecorder;
import io.sentry.cache.LazyQueue;
import io.sentry.cache.PersistingScopeObserver;
import io.sentry.protocol.SentryId;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import lang.LazyValue;
import messaging.ChannelReply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import platform.PlatformMethodCall;
import presence.CameraPresenceSource;
import provide.ProvideSlot;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {

    /**
     * Turns each log call into "LEVEL message", with the format arguments applied or the
     * throwable's message appended.
     */
    static class RecordingLogger extends AndroidLogger {
        List<String> messages = new ArrayList<>();

        @Override
        public void log(SentryLevel level, String message, Object... args) {
            messages.add(level + " " + String.format(message, args));
        }

        @Override
        public void log(SentryLevel level, String message, Throwable throwable) {
            messages.add(level + " " + message + " " + throwable.getMessage());
        }
    }

    /**
     * Records stores as "write name value" and deletes as "delete name" instead of touching files.
     */
    static class RecordingCache extends PersistingScopeObserver {
        List<String> calls = new ArrayList<>();

        @Override
        public void store(String fileName, Object value) {
            calls.add("write " + fileName + " " + value);
        }

        @Override
        public void delete(String fileName) {
            calls.add("delete " + fileName);
        }
    }

    /**
     * Runs the task on the calling thread, so its effects can be checked right after the call.
     */
    private static void runTask(int kind, Object target, Object payload) {
        new DispatchTask(kind, target, payload).run();
    }

    // An unknown start failure gets the generic error; barcode calls are answered once.
    @Test
    public void answersScannerCalls() {
        ChannelReply unknownReply = new ChannelReply();
        // Kind 0 with no target answers the reply with the generic scanner error.
        runTask(0, null, unknownReply);
        assertEquals("MOBILE_SCANNER_GENERIC_ERROR", unknownReply.errorCode);
        BarcodeSession session = new BarcodeSession();
        ChannelReply barcodeReply = new ChannelReply();
        session.callback = barcodeReply;
        // Kind 1 answers with a map named "barcode" whose data is the payload list.
        runTask(1, session, asList("b1"));
        // The reply is already answered, so this late error changes nothing.
        runTask(2, session, "late error");
        assertEquals("{name=barcode, data=[b1]}", barcodeReply.result.toString());
        ChannelReply errorReply = new ChannelReply();
        session.callback = errorReply;
        // A fresh reply receives the barcode error code.
        runTask(2, session, "bad");
        assertEquals("MOBILE_SCANNER_BARCODE_ERROR", errorReply.errorCode);
    }

    // Each payload reaches its handler; a reply handler failure is logged.
    @Test
    public void handsPayloadsOn() {
        List<Object> received = new ArrayList<>();
        runTask(3, (FontLoader) received::add, Typeface.DEFAULT);
        io.sentry.EnvelopeObserver observer = new io.sentry.EnvelopeObserver();
        SentryEnvelope envelope = new SentryEnvelope();
        // Kind 4 hands the envelope to the observer, which keeps it in received.
        runTask(4, observer, envelope);
        SentryClient client = new SentryClient();
        client.options = new SentryOptions();
        // Kind 5 closes the client's executor service; the recorded 2000L is the timeout passed to
        // close.
        runTask(5, client, new SentryExecutorService(null) {
            @Override
            public void close(long timeoutMillis) {
                received.add(timeoutMillis);
            }
        });
        DispatcherHolder holder = new DispatcherHolder();
        holder.dispatcher = (MethodDispatcher) received::add;
        // Kind 19 hands the payload to the holder's dispatcher.
        runTask(19, holder, "call");
        runTask(20, new PlatformMethodCall("getFoo", received::add), "reply");
        // A handler that throws is caught; the failure is logged with the method name instead of
        // being rethrown.
        runTask(20, new PlatformMethodCall("getFoo", reply -> {
            throw new RuntimeException("boom");
        }), "failed reply");
        Frame frame = new Frame();
        runTask(25, (FrameRenderer) received::add, frame);
        // The order follows the runTask calls; the failed reply adds nothing.
        assertEquals(asList(Typeface.DEFAULT, 2000L, "call", "reply", frame), received);
        assertEquals(asList(envelope), observer.received);
        assertEquals("\"getFoo\" platform method received error during invocation, caused by: boom",
                ShadowLog.getLogsForTag("k3.C").get(0).msg);
    }

    // The envelope reaches Spotlight gzipped; without options only an error is logged.
    @Test
    public void sendsEnvelopeToSpotlight() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // A local HTTP server on a free port gunzips each request body into received.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            new GZIPInputStream(exchange.getRequestBody()).transferTo(received);
            // Status 200 with a length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        SentryOptions options = new SentryOptions();
        options.setSpotlightConnectionUrl("http://127.0.0.1:" + server.getAddress().getPort());
        Object envelope = new DispatchWrapper(new SentryId(), null, new SentryEnvelopeItem("event", new byte[1]));
        ByteArrayOutputStream serialized = new ByteArrayOutputStream();
        // The serializer's own output is the reference for what should arrive after unzipping.
        options.getSerializer().serialize(envelope, serialized);
        RecordingLogger logger = new RecordingLogger();
        SpotlightIntegration spotlight = new SpotlightIntegration();
        spotlight.logger = logger;
        spotlight.options = options;
        runTask(6, spotlight, envelope);
        // Without options, the second send logs an error and returns without making a request.
        spotlight.options = null;
        runTask(6, spotlight, envelope);
        server.stop(0);
        // Equal text means the envelope reached the server gzipped and unchanged.
        assertEquals(serialized.toString(), received.toString());
        assertEquals(asList("DEBUG Envelope sent to spotlight: 200", "ERROR An exception occurred while creating the "
                + "connection to spotlight. SentryOptions are required to send envelopes."), logger.messages);
    }

    // A closed integration stays off; Choreographer and capture failures are logged.
    @Test
    public void runsSentryAndroidTasks() throws Exception {
        RecordingLogger logger = new RecordingLogger();
        SentryAndroidOptions options = new SentryAndroidOptions();
        options.setLogger(logger);
        AnrIntegration anrIntegration = new AnrIntegration();
        anrIntegration.isClosed = true;
        // Kind 7 on a closed integration leaves it unstarted.
        runTask(7, anrIntegration, options);
        assertFalse(anrIntegration.started);
        SentryFrameMetricsCollector collector = new SentryFrameMetricsCollector();
        // Kind 9 on the test thread, which has a looper, stores the Choreographer in the
        // collector.
        runTask(9, collector, logger);
        assertSame(Choreographer.getInstance(), collector.choreographer);
        // A plain thread has no looper, so the lookup fails there; the earlier Choreographer stays
        // and an error is logged.
        Thread noLooperThread = new Thread(new DispatchTask(9, collector, logger));
        noLooperThread.start();
        noLooperThread.join();
        assertSame(Choreographer.getInstance(), collector.choreographer);
        ScreenshotRecorder recorder = new ScreenshotRecorder();
        recorder.screenshot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The matrix is built lazily when the recorder first needs it.
        recorder.prescaledMatrix = new LazyValue(Matrix::new);
        List<Bitmap> screenshots = new ArrayList<>();
        recorder.screenshotRecorderCallback = screenshots::add;
        // Kind 10 hands the screenshot to the callback and records the capture as successful.
        runTask(10, recorder, new io.sentry.android.replay.viewhierarchy.ViewHierarchyNode());
        assertEquals(asList(recorder.screenshot), screenshots);
        assertTrue(recorder.lastCaptureSuccessful.get());
        // Kind 11 runs the named runnable; the AssertionError is caught and logged with the task's
        // name.
        runTask(11, new NamedRunnable("capture", () -> {
            throw new AssertionError("no window");
        }), options);
        assertEquals(asList("ERROR Error retrieving Choreographer instance. Slow and frozen frames will not be "
                + "reported. The current thread must have a looper!",
                "ERROR Failed to execute task WindowRecorder.capture no window"), logger.messages);
    }

    // Scope values go to files, null deletes; queue and task failures are logged.
    @Test
    public void persistsScope() {
        RecordingCache cache = new RecordingCache();
        RecordingLogger logger = new RecordingLogger();
        cache.options = new SentryOptions();
        cache.options.setLogger(logger);
        // Kind 14 with a null value deletes user.json instead of writing it.
        runTask(14, cache, null);
        // Kind 17 writes the value to transaction.json.
        runTask(17, cache, "checkout");
        assertEquals(asList("delete user.json", "write transaction.json checkout"), cache.calls);
        // The queue file points at the root directory, so opening it fails and the breadcrumb add
        // is logged as an error.
        cache.breadcrumbQueue = new LazyQueue(() -> new io.sentry.cache.tape.QueueFile(new File("/")));
        runTask(15, cache, new Breadcrumb());
        // Kind 18 runs the serialization task; even an Error is caught and logged.
        runTask(18, cache, (Runnable) () -> {
            throw new Error("serializer");
        });
        assertEquals(asList("ERROR Failed to add breadcrumb to file queue / (Is a directory)",
                "ERROR Serialization task failed serializer"), logger.messages);
    }

    // Matched filters and inactive use cases (unless pending) go; surfaces are released.
    @Test
    public void handlesCameraCallbacks() {
        CaptureFilter matchingFilter = result -> true;
        CaptureFilter otherFilter = result -> false;
        CaptureCallbackAdapter adapter = new CaptureCallbackAdapter();
        Set<CaptureFilter> filters = (Set<CaptureFilter>) adapter.filters;
        filters.add(matchingFilter);
        filters.add(otherFilter);
        // Kind 21 removes the filters that accept the result and keeps the rest.
        runTask(21, adapter, null);
        assertEquals(Set.of(otherFilter), filters);

        UseCaseRegistry registry = new UseCaseRegistry();
        Map<String, UseCaseState> useCases = (Map<String, UseCaseState>) registry.useCases;
        UseCaseState capture = new UseCaseState();
        capture.active = true;
        capture.pending = true;
        useCases.put("preview", new UseCaseState());
        useCases.put("capture", capture);
        UseCaseManager manager = new UseCaseManager(registry);
        // Preview is inactive and not pending, so it is removed; capture is pending, so it is kept
        // but marked inactive.
        runTask(22, manager, "preview");
        runTask(22, manager, "capture");
        // With activeIds null, an unknown id changes no use case, and activeIds comes back as an
        // empty list.
        manager.activeIds = null;
        runTask(22, manager, "unknown");
        assertEquals(asList("capture"), new ArrayList<>(useCases.keySet()));
        assertFalse(capture.active);
        assertEquals(asList(), manager.activeIds);

        List<Object> calls = new ArrayList<>();
        SessionSurface sessionSurface = new SessionSurface();
        // Kind 23 reports the surface with the error type that asks for a surface reset.
        runTask(23, (SessionErrorHandler) (surface, type) -> calls.addAll(asList(surface, type)), sessionSurface);
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        // Kind 24 releases the surface, so it is no longer valid.
        runTask(24, surface, texture);
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.active = new AtomicBoolean(true);
        // Kind 27 calls release and clears the builder's active flag.
        runTask(27, (Releasable) () -> calls.add("released"), eventBuilder);
        assertEquals(asList(sessionSurface, SessionErrorType.SESSION_ERROR_SURFACE_NEEDS_RESET, "released"), calls);
        assertFalse(surface.isValid());
        assertFalse(((AtomicBoolean) eventBuilder.active).get());
    }

    // The camera list reaches source and future; an access failure still completes the future.
    @Test
    public void refreshesCameraList() throws Exception {
        CameraPresenceSource source = new CameraPresenceSource(new CameraManagerAdapter(null) {
            @Override
            public String[] getCameraIdList() {
                return new String[] {"0"};
            }
        });
        CompletedFuture future = new CompletedFuture(2, null);
        // Kind 26 reads the id list, stores the result in the source and completes the future with
        // that same object.
        runTask(26, source, new Session(future));
        assertEquals("[CameraIdentity{ids=[0]}]", future.get().toString());
        assertSame(source.cameras, future.get());
        CameraPresenceSource failingSource = new CameraPresenceSource(new CameraManagerAdapter(null) {
            @Override
            public String[] getCameraIdList() throws CameraAccessFailure {
                // The access failure wraps a camera error, so the id list can never be read.
                throw new CameraAccessFailure(new CameraAccessException(CameraAccessException.CAMERA_ERROR));
            }
        });
        CompletedFuture failedFuture = new CompletedFuture(2, null);
        runTask(26, failingSource, new Session(failedFuture));
        // The future fails with the same error the source recorded as lastError.
        Throwable error = assertThrows(ExecutionException.class, failedFuture::get).getCause();
        assertSame(error, failingSource.lastError);
    }

    // The first provider is stored and takes the request; a second provide() throws.
    @Test
    public void setsProviderOnce() {
        Provider provider = () -> "first";
        ProvideSlot slot = new ProvideSlot();
        PendingRequest request = new PendingRequest();
        slot.pending = request;
        // Kind 29 stores the provider, hands it to the pending request and clears pending.
        runTask(29, slot, provider);
        IllegalStateException secondProvide = assertThrows(IllegalStateException.class,
                () -> runTask(-1, slot, (Provider) () -> "second"));
        assertEquals("provide() can be called only once.", secondProvide.getMessage());
        assertSame(provider, slot.provider);
        assertNull(slot.pending);
        assertSame(provider, request.provider);
    }
}
