/*
 * Runs one of many unrelated small jobs as a Runnable, chosen by an integer kind fixed at
 * construction. Each branch casts target and payload to the types that kind expects and acts on
 * them. The jobs report scanner results and errors to method callbacks, persist scope data, send
 * envelopes, start monitoring integrations, manage camera surfaces and use cases, and set a
 * one-shot provider. Kinds with no case of their own go to the default branch.
 */
package scanner.bridge;

import barcode.BarcodeSession;
import camera.SessionErrorHandler;
import camera.SessionErrorType;
import camera.SessionSurface;
import camera.UseCaseState;
import camerainfo.CameraError;
import camerainfo.CameraIdentity;
import camerainfo.Releasable;
import capture.CaptureCallbackAdapter;
import capture.CaptureFilter;
import capture.Frame;
import capture.FrameRenderer;
import capture.PendingRequest;
import capture.UseCaseManager;
import channel.MethodResultCallback;
import collect.ArrayCollection;
import collect.ListFormat;
import collect.MapUtil;
import compat.CameraAccessFailure;
import compat.CameraManagerAdapter;
import dispatch.DispatcherHolder;
import dispatch.MethodDispatcher;
import font.FontLoader;
import future.FutureCompleter;
import imaging.EventBuilder;
import inject.Provider;
import lang.KeyValue;
import lang.LazyValue;
import logging.PlatformLog;
import app.bridge.DispatchWrapper;
import platform.PlatformMethodCall;
import presence.CameraPresenceSource;
import provide.ProvideSlot;
import ref.Holder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageWriter;
import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;

import com.example.kiosk.MainActivity;

import io.sentry.SentryClient;
import io.sentry.SentryEnvelope;
import io.sentry.SentryExecutorService;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SpotlightIntegration;
import io.sentry.android.core.AndroidLogger;
import io.sentry.android.core.AnrIntegration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.SystemEventsBreadcrumbsIntegration;
import io.sentry.android.replay.NodeMasker;
import io.sentry.android.replay.ScreenshotRecorder;
import io.sentry.protocol.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

/**
 * Runs one of several small tasks, selected by {@code kind}, on the given target and payload.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Kinds 0 to 28 have their own case; any other value, including
     * negatives, goes to the default branch.
     */
    public final int kind;
    /**
     * Cast in run() to the type the chosen kind expects; a mismatch throws ClassCastException when
     * the task runs, not when it is built.
     */
    public final Object target;
    public final Object payload;

    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Matches the exception type by instanceof in a fixed order, so a type matching
                // more than one check gets the first code; anything unmatched gets the generic
                // error.
                Exception ex = (Exception) this.target;
                boolean isAlreadyStarted = ex instanceof AlreadyStartedException;
                MethodResultCallback callback = (MethodResultCallback) this.payload;
                if (isAlreadyStarted) {
                    callback.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", null, "The scanner was already started.");
                } else if (ex instanceof CameraException) {
                    callback.error("MOBILE_SCANNER_CAMERA_ERROR", null, "An error occurred when opening the camera.");
                } else if (ex instanceof NoCameraException) {
                    callback.error("MOBILE_SCANNER_NO_CAMERA_ERROR", null, "No cameras available.");
                } else {
                    callback.error("MOBILE_SCANNER_GENERIC_ERROR", null, "An unknown error occurred.");
                }
                break;
            case 1:
                BarcodeSession session = (BarcodeSession) this.target;
                MethodResultCallback barcodeCallback = (MethodResultCallback) session.callback;
                // The callback is cleared even when it was already null, so each pending call is
                // answered at most once and a later result for the same session is dropped.
                if (barcodeCallback != null) {
                    barcodeCallback.success(MapUtil.mapOf(
                            new KeyValue("name", "barcode"),
                            new KeyValue("data", (List) this.payload)
                    ));
                }
                session.callback = null;
                break;

            case 2:
                BarcodeSession errorSession = (BarcodeSession) this.target;
                MethodResultCallback eventCallback = (MethodResultCallback) errorSession.callback;
                if (eventCallback != null) {
                    // The payload is used as the error message, so it must be a String or null.
                    eventCallback.error("MOBILE_SCANNER_BARCODE_ERROR", null, (String) this.payload);
                }
                errorSession.callback = null;
                break;
            case 3:
                ((FontLoader) this.target).onTypefaceLoaded((Typeface) this.payload);
                break;
            case 4:
                io.sentry.EnvelopeObserver observer = (io.sentry.EnvelopeObserver) this.target;
                SentryEnvelope envelope = (SentryEnvelope) this.payload;

                observer.onEnvelope(envelope);
                break;
            case 5:
                SentryClient shutdownSource = (SentryClient) this.target;
                SentryExecutorService executorService = (SentryExecutorService) this.payload;

                // The executor gets the configured shutdown timeout to finish queued work before
                // it closes.
                long timeoutTimeInMillis = shutdownSource.options.getShutdownTimeoutMillis();
                executorService.close(timeoutTimeInMillis);
                break;
            case 6:
                DispatchWrapper spotlightEnvelope = (DispatchWrapper) this.payload;
                SpotlightIntegration spotlightIntegration = (SpotlightIntegration) this.target;
                // Errors thrown while creating the connection, and errors thrown from the finally
                // block, reach the outer catch; errors while writing the body are logged by the
                // inner catch.
                try {
                    if (spotlightIntegration.options == null) {
                        throw new IllegalArgumentException("SentryOptions are required to send envelopes.");
                    }

                    String urlConnectionUrl =
                            spotlightIntegration.options.getSpotlightConnectionUrl() != null
                                    ? spotlightIntegration.options.getSpotlightConnectionUrl()
                                    : io.sentry.util.EmulatorCheck.isEmulator
                                    ? "http://10.0.2.2:8969/stream" // Special Android emulator IP address alias
                                    : "http://localhost:8969/stream";
                    // The URL comes from the configured connection URL. If none is set, the emulator
                    // check chooses between the emulator alias and localhost, both on port 8969.
                    final HttpURLConnection connection = SpotlightIntegration.createConnection(urlConnectionUrl);

                    // The envelope is serialized through a GZIP stream wrapped around the
                    // connection's output. try-with-resources closes the GZIP stream first, which
                    // writes the gzip trailer before the raw stream closes.
                    try (OutputStream outputStream = connection.getOutputStream();
                            OutputStream gzip = new GZIPOutputStream(outputStream)) {
                        spotlightIntegration.options.getSerializer().serialize(spotlightEnvelope, gzip);
                    } catch (Throwable e) {
                        spotlightIntegration.logger.log(
                                SentryLevel.ERROR,
                                "An exception occurred while submitting the envelope to the Sentry server.",
                                e);
                    } finally {
                        // The finally block runs after either outcome of the write, logs the HTTP
                        // response code and then closes and disconnects the connection.
                        spotlightIntegration.logger.log(
                                SentryLevel.DEBUG, "Envelope sent to spotlight: %d", connection.getResponseCode());
                        SpotlightIntegration.closeAndDisconnect(connection);
                    }
                } catch (Exception e) {
                    spotlightIntegration.logger.log(
                            SentryLevel.ERROR,
                            "An exception occurred while creating the connection to spotlight.",
                            e);
                }
                break;
            case 7:
                AnrIntegration anrIntegration = (AnrIntegration) this.target;
                SentryAndroidOptions options = (SentryAndroidOptions) this.payload;

                // The check on isClosed and the call share startLock, so no other code holding it can
                // interleave between them.
                synchronized (anrIntegration.startLock) {
                    // If the integration was closed before this task ran, the watchdog is not
                    // started.
                    if (!anrIntegration.isClosed) {
                        anrIntegration.startAnrWatchdog(options);
                    }
                }
                break;
            case 8:
                SystemEventsBreadcrumbsIntegration systemEventsBreadcrumbsIntegration =
                        (SystemEventsBreadcrumbsIntegration) this.target;
                SentryOptions sentryOptions = (SentryOptions) this.payload;

                // Same pattern as the ANR branch: isClosed is read and acted on under startLock.
                synchronized (systemEventsBreadcrumbsIntegration.startLock) {
                    if (!systemEventsBreadcrumbsIntegration.isClosed) {
                        systemEventsBreadcrumbsIntegration.startSystemEventsReceiver((SentryAndroidOptions) sentryOptions);
                    }
                }
                break;
            case 9:
                io.sentry.android.core.internal.util.SentryFrameMetricsCollector collector = (io.sentry.android.core.internal.util.SentryFrameMetricsCollector) this.target;

                // getClass() throws NullPointerException on a null collector before the try block.
                collector.getClass();
                try {
                    // Choreographer.getInstance() is tied to the calling thread's Looper and
                    // throws on a thread without one; the failure is logged and the choreographer
                    // field keeps its earlier value.
                    collector.choreographer = Choreographer.getInstance();
                } catch (Throwable t) {
                    ((AndroidLogger) this.payload)
                            .log(
                                    SentryLevel.ERROR,
                                    "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                                    t);
                }
                break;

            case 10:
                ScreenshotRecorder recorder = (ScreenshotRecorder) this.target;

                io.sentry.android.replay.viewhierarchy.ViewHierarchyNode mainViewCaptureResult = (io.sentry.android.replay.viewhierarchy.ViewHierarchyNode) this.payload;
                // Masks are drawn directly onto the recorder's screenshot bitmap, so the callback
                // receives the masked bitmap, not a copy.
                Bitmap bitmap = recorder.screenshot;
                Canvas canvas = new Canvas(bitmap);
                // The canvas takes the lazily built prescaled matrix, so node coordinates are
                // scaled onto the bitmap's size before masking.
                canvas.setMatrix((Matrix) ((LazyValue) recorder.prescaledMatrix).getValue());
                mainViewCaptureResult.traverse(new NodeMasker(0, recorder, canvas));
                recorder.screenshotRecorderCallback.onScreenshotRecorded(bitmap);
                // The flags are set only after the callback returns; if traversal or the callback
                // throws, they keep their previous values.
                recorder.lastCaptureSuccessful.set(true);
                recorder.contentChanged.set(false);
                break;

            case 11:
                io.flutter.plugin.platform.NamedRunnable captureTask = (io.flutter.plugin.platform.NamedRunnable) this.target;
                SentryOptions captureOptions = (SentryOptions) this.payload;

                try {
                    // Catching Throwable keeps a failing capture from escaping run(); the failure
                    // is logged under the task name.
                    captureTask.run();
                } catch (Throwable t) {
                    captureOptions.getLogger()
                            .log(
                                    SentryLevel.ERROR,
                                    "Failed to execute task ".concat("WindowRecorder.capture"),
                                    t);
                }
                break;
            case 12:
                io.flutter.plugin.platform.NamedRunnable finalizeTask = (io.flutter.plugin.platform.NamedRunnable) this.target;
                SentryOptions replayOptions = (SentryOptions) this.payload;

                try {
                    // Same handling as the capture branch, with a different task name in the log
                    // message.
                    finalizeTask.run();
                } catch (Throwable t) {
                    replayOptions
                            .getLogger()
                            .log(
                                    SentryLevel.ERROR,
                                    "Failed to execute task "
                                            .concat("ReplayIntegration.finalize_previous_replay"),
                                    t);
                }
                break;
            case 13:
                io.sentry.cache.PersistingScopeObserver replayCache = (io.sentry.cache.PersistingScopeObserver) this.target;
                io.sentry.protocol.SentryId replay = (io.sentry.protocol.SentryId) this.payload;

                // Persists the replay id to a file named after the scope field it holds.
                replayCache.store("replay.json", replay);
                break;
            case 14:
                io.sentry.cache.PersistingScopeObserver userCache = (io.sentry.cache.PersistingScopeObserver) this.target;
                User user = (User) this.payload;

                // A null user deletes the stored file rather than writing null, so a cleared user
                // does not survive as stale data.
                if (user == null) {
                    userCache.delete("user.json");
                } else {
                    userCache.store("user.json", user);
                }
                break;
            case 15:
                io.sentry.Breadcrumb breadcrumb = (io.sentry.Breadcrumb) this.payload;
                io.sentry.cache.PersistingScopeObserver breadcrumbCache = (io.sentry.cache.PersistingScopeObserver) this.target;
                // getClass() throws NullPointerException on a null observer before the queue is
                // touched.
                breadcrumbCache.getClass();
                try {
                    ((io.sentry.cache.tape.QueueFile) breadcrumbCache.breadcrumbQueue.getValue()).add(breadcrumb);
                } catch (IOException e) {
                    breadcrumbCache.options
                            .getLogger()
                            .log(SentryLevel.ERROR, "Failed to add breadcrumb to file queue", e);
                }
                break;
            case 16:
                io.sentry.cache.PersistingScopeObserver contextsCache = (io.sentry.cache.PersistingScopeObserver) this.target;
                io.sentry.protocol.Contexts contexts = (io.sentry.protocol.Contexts) this.payload;

                contextsCache.store("contexts.json", contexts);
                break;
            case 17:
                io.sentry.cache.PersistingScopeObserver transactionCache = (io.sentry.cache.PersistingScopeObserver) this.target;
                String transaction = (String) this.payload;

                // A null transaction deletes the file, the same rule as the user branch.
                if (transaction == null) {
                    transactionCache.delete("transaction.json");
                } else {
                    transactionCache.store("transaction.json", transaction);
                }
                break;
            case 18:
                io.sentry.cache.PersistingScopeObserver serializationCache = (io.sentry.cache.PersistingScopeObserver) this.target;
                Runnable serializationTask = (Runnable) this.payload;

                serializationCache.getClass();
                try {
                    // Any Throwable from the serialization task is logged and not rethrown.
                    serializationTask.run();
                } catch (Throwable t) {
                    serializationCache.options.getLogger().log(SentryLevel.ERROR, "Serialization task failed", t);
                }
                break;
            case 19:
                ((MethodDispatcher) ((DispatcherHolder) this.target).dispatcher).dispatch(this.payload);
                break;
            case 20:
                PlatformMethodCall platformMethodCall = (PlatformMethodCall) this.target;
                Object replyObj = this.payload;

                platformMethodCall.getClass();
                try {
                    // A handler exception is logged with the method name and message and not
                    // rethrown, so the caller of run() never sees it.
                    platformMethodCall.handler.accept(replyObj);
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    PlatformLog.logError("k3.C", "\"" + platformMethodCall.method + "\" platform method received error during invocation, caused by: " + errorMessage, e);
                }
                break;

            case 21:
                CaptureCallbackAdapter captureCallbackAdapter = (CaptureCallbackAdapter) this.target;
                captureCallbackAdapter.getClass();

                // Matches are collected first and removed afterwards, because removing from the
                // set while iterating it with for-each throws ConcurrentModificationException.
                // Example: filters A, B, C where A and C match leave only B.
                Set<CaptureFilter> matchedFilters = new HashSet<>();
                Set<CaptureFilter> filters = (HashSet<CaptureFilter>) captureCallbackAdapter.filters;

                for (CaptureFilter filter : filters) {
                    if (filter.matches((TotalCaptureResult) this.payload)) {
                        matchedFilters.add(filter);
                    }
                }

                // Each matched filter is removed, so it fires once; unmatched filters stay for
                // later results.
                if (!matchedFilters.isEmpty()) {
                    filters.removeAll(matchedFilters);
                }

                break;
            case 22:
                UseCaseManager useCaseManager = (UseCaseManager) this.target;
                useCaseManager.getClass();

                String id = (String) this.payload;
                useCaseManager.logMessage("Use case " + id + " INACTIVE", null);

                LinkedHashMap<String, UseCaseState> map = (LinkedHashMap<String, UseCaseState>) useCaseManager.controller.useCases;

                // An unknown id changes no state, but refresh still runs below.
                if (map.containsKey(id)) {
                    UseCaseState useCase = map.get(id);
                    useCase.active = false;
                    // Automatically remove non-pending use cases
                    if (!useCase.pending) {
                        map.remove(id);
                    }
                }

                // Refresh runs on every call, after the map is updated, so it sees the new active
                // state.
                useCaseManager.refresh();
                break;
            case 23:
                SessionErrorType type = SessionErrorType.SESSION_ERROR_SURFACE_NEEDS_RESET;
                SessionErrorHandler errorHandler = (SessionErrorHandler) this.target;
                SessionSurface surface = (SessionSurface) this.payload;
                // Always reports the surface-needs-reset type for the given surface.
                errorHandler.onError(surface, type);
                break;
            case 24:
                Surface textureSurface = (Surface) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.payload;
                // The Surface built on the texture is released before the SurfaceTexture itself.
                textureSurface.release();
                surfaceTexture.release();
                break;
            case 25:
                FrameRenderer frameRenderer = (FrameRenderer) this.target;
                Frame frame = (Frame) this.payload;
                frameRenderer.render(frame);
                break;
            case 26:
                CameraPresenceSource cameraPresenceSource = (CameraPresenceSource) this.target;
                FutureCompleter completer = (FutureCompleter) this.payload;

                try {
                    CameraManagerAdapter cameraManager = (CameraManagerAdapter) cameraPresenceSource.cameraManager;

                    String[] cameraIdList = cameraManager.getCameraIdList();
                    // Each camera id becomes an identity holding a one-element list with that id.
                    // An empty id list still succeeds with an empty result.
                    ArrayList list = new ArrayList(cameraIdList.length);

                    for (String cameraId : cameraIdList) {
                        list.add(new CameraIdentity(new ArrayList(new ArrayCollection(new String[]{cameraId}, true)), null));
                    }

                    Log.d("Camera2PresenceSrc", "[FetchData] Refreshed camera list: " + ListFormat.join(list, null, null, null, null, 63));
                    // On success the source is updated with the list and no error before the
                    // future completes; on failure it gets no list and the same error that fails
                    // the future.
                    cameraPresenceSource.update(list, null);
                    completer.set(list);
                } catch (CameraAccessFailure e) {
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", e);
                    CameraError error = new CameraError(e);
                    cameraPresenceSource.update(null, error);
                    completer.setException(error);
                }

                break;
            case 27:
                ((Releasable) this.target).release();
                EventBuilder eventBuilder = (EventBuilder) this.payload;
                ((AtomicBoolean) eventBuilder.active).set(false);
                ImageWriter imageWriter = (ImageWriter) eventBuilder.imageWriter;

                if (imageWriter != null) {
                    imageWriter.close();
                }

                break;
            case 28:
                int i = MainActivity.initState;
                // The holder's value is passed to success as is, null included.
                Boolean isBatteryLimitRespecting = ((Holder) this.target).value;
                ((MethodResultCallback) this.payload).success(isBatteryLimitRespecting);
                break;
            default:
                ProvideSlot slot = (ProvideSlot) this.target;
                Provider provider = (Provider) this.payload;

                // The provider can be set only once; a second call throws before any state
                // changes.
                if (slot.provider != ProvideSlot.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                PendingRequest request;
                // The pending request is taken and the provider set under the slot's lock, so no
                // other code synchronized on the slot sees one change without the other.
                synchronized (slot) {
                    request = slot.pending;
                    slot.pending = null;
                    slot.provider = provider;
                }

                // The request is handled outside the lock, so its work does not hold the slot's
                // monitor.
                request.handle(provider);
                break;
        }

    }

    /**
     * Builds a kind 28 task that answers the callback with the holder's value.
     */
    public DispatchTask(MethodResultCallback fn, Holder holder) {
        this.kind = 28;
        this.payload = fn;
        this.target = holder;
    }
}
