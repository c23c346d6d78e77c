/*
 * Adapts many unrelated Android and library callback interfaces (camera2, Sentry logging and
 * envelopes, Ably push requests, coroutine collection, motion-event buffering) onto one class
 * whose role is fixed by the constructor used. Each constructor stores a role number in tag and
 * two role-specific objects in primary and secondary. Each method casts those fields to the types
 * its role expects, so a method is only usable on an instance built by the matching constructor,
 * and any other pairing fails with a ClassCastException. The callback methods onSuccess, onFailure
 * and executeRequest switch on tag to pick their behaviour, while the push helpers share state by
 * lazily filling secondary with an ActivationContext on first use.
 */
package app.bridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;

import camera.CameraController;
import camera.CaptureCallbackAdapter;
import camera.PendingClose;
import camera.StateCallbackAdapter;

import capture.CaptureDispatch;

import collect.PayloadAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import compat.AvailabilityEntry;
import compat.CallbackHolder;
import compat.CameraAccessError;

import config.ConfigHolder;

import context.ContextHolder;

import core.CallbackExecutor;
import core.PostTask;

import coroutine.ResumeCallback;

import event.ListenerEvent;

import frame.FrameTime;

import future.ErrorListener;

import http.ParamsUtil;
import http.PublishRequest;
import http.RequestExecutor;
import http.RequestHandler;

import inject.Scope;

import internal.KotlinIntrinsics;
import internal.ResultBox;

import intrinsics.SuspendMarkers;

import io.ably.lib.rest.SlotPair;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.Callback;
import io.ably.lib.types.ErrorInfo;
import io.ably.lib.types.Param;
import io.sentry.ILogger;
import io.sentry.SentryEnvelopeHeader;
import io.sentry.SentryEnvelopeItem;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SystemOutLogger;
import io.sentry.protocol.SentryStackTrace;
import io.sentry.protocol.SentryThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Log;

import proxy.ProxyHolder;

import push.ActivationContext;
import push.RegistrationError;
import push.RegistrationRequest;
import push.RegistrationResult;

import queue.BoundedQueue;

import quirks.QuirkRegistry;

import registration.RegistrationCallback;

import runtime.Unit;

import scanner.StackTraceProcessor;

import schedule.EventBuilder;

import session.SessionTracker;

import settings.Settings;
import settings.SettingsContext;

import snapshot.CaptureSnapshot;

import stream.Payload;
import stream.SuspendableTask;

import supply.ContextProvider;

import task.MessageTask;

import text.TextUtil;

import app.usb.PlatformCompat;
import usb.UsbHandle;

import util.Preconditions;
import util.Serializer;
import util.SerializerKey;

/**
 * Implementing all these interfaces lets one object be handed to camera, Sentry, Ably, coroutine
 * and future APIs alike; only the methods matching the constructor's role read fields of the right
 * type.
 */
public class DispatchWrapper implements ILogger, io.sentry.internal.debugmeta.IDebugMetaLoader, Scope, SuspendableTask, RequestHandler, Callback, ErrorListener {

    public static DispatchWrapper instance;
    /**
     * Role selector fixed at construction, for example 3 for a Sentry options logger, 16 for a
     * capture session, 17 for a camera manager and 27 for the motion-event buffer; onSuccess,
     * onFailure and executeRequest branch on it.
     */
    public final int tag;
    /**
     * First role object; its type depends on the constructor, for example a CameraCaptureSession
     * for tag 16, a CameraManager for tag 17 or SentryOptions for tag 3.
     */
    public Object primary;
    /**
     * Second role object, such as a CallbackHolder supplying the camera Handler, a delegate
     * ILogger, or a cache slot that getActivationContext and putSerializer fill lazily.
     */
    public Object secondary;
    // The write pipe's byte buffer (a SegmentBuffer), set by the serial driver that builds the pipe.
    public Object buffer;

    public static String formatIpv4(int address) {
        return String.format("%d.%d.%d.%d", address & 255, (address >> 8) & 255, (address >> 16) & 255, (address >> 24) & 255);
    }

    /**
     * Stores both objects unchanged; the caller chooses the tag that tells later methods how to
     * read them.
     */
    public DispatchWrapper(int tag, Object primary, Object secondary) {
        this.tag = tag;
        this.primary = primary;
        this.secondary = secondary;
    }

    private void ignoreError(Throwable th) {
    }

    /**
     * Requires the tag 16 layout: the CaptureCallbackAdapter delivers callbacks through the given
     * executor, and the handler comes from the CallbackHolder in secondary. It returns the
     * session's sequence id, and CameraAccessException propagates unchanged.
     */
    public int setRepeatingBurstCompat(List<CaptureRequest> requests, CallbackExecutor executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
        CaptureCallbackAdapter captureCallbackAdapter = new CaptureCallbackAdapter(executor, captureCallback);
        CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.primary;
        CallbackHolder callbackHolder = (CallbackHolder) this.secondary;
        return cameraCaptureSession.setRepeatingBurst(requests, captureCallbackAdapter, callbackHolder.handler);
    }

    /**
     * Same wiring as setRepeatingBurstCompat, but any throwable, including CameraAccessException,
     * is rethrown through sneakyThrow, so the checked exception escapes without a throws clause.
     */
    public int setRepeatingRequestCompat(CaptureRequest request, CallbackExecutor executor, CameraCaptureSession.CaptureCallback captureCallback) {
        CaptureCallbackAdapter captureCallbackAdapter;
        try {
            captureCallbackAdapter = new CaptureCallbackAdapter(executor, captureCallback);
            CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.primary;
            return cameraCaptureSession.setRepeatingRequest(request, captureCallbackAdapter, ((CallbackHolder) this.secondary).handler);
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // return-path check.
            throw sneakyThrow(t);
        }
    }

    /**
     * Undoes registerAvailability: the camera manager was given the AvailabilityEntry wrapper, not
     * the caller's callback, so the wrapper is found and removed from the shared map under the
     * map's lock. A null callback skips the lookup and the disable step, and null is then passed
     * on to the manager.
     */
    public void unregisterAvailability(CameraManager.AvailabilityCallback availabilityCallback) {
        AvailabilityEntry remove;
        if (availabilityCallback == null) {
            remove = null;
        } else {
            SlotPair wrapper = (SlotPair) this.secondary;
            synchronized ((HashMap) wrapper.first) {
                remove = (AvailabilityEntry) ((HashMap) wrapper.first).remove(availabilityCallback);
            }
        }
        // The entry's disabled flag is set while holding the entry's own lock, before the manager
        // is told to unregister it.
        if (remove != null) {
            synchronized (remove.lock) {
                remove.disabled = true;
            }
        }
        ((CameraManager) this.primary).unregisterAvailabilityCallback(remove);
    }

    /**
     * Creates the map on first use; keying by SerializerKey.class means a later call replaces the
     * earlier serializer instead of adding another.
     */
    public void putSerializer(Serializer serializer) {
        if (this.secondary == null) {
            this.secondary = new HashMap();
        }
        ((HashMap) this.secondary).put(SerializerKey.class, serializer);
    }

    /**
     * Collects the flow in primary through a PayloadAdapter built from a fresh ResultBox, the
     * payload and the config in secondary. If collect reports the suspension marker, it is passed
     * up so the caller suspends too; any other outcome means collection finished and maps to Unit.
     */
    @Override
    public Object runSuspend(Payload payload, ResumeCallback resumeCallback) {
        ResultBox resultBox = new ResultBox();
        PayloadAdapter payloadAdapter = new PayloadAdapter(resultBox, payload, (ConfigHolder) this.secondary);
        Object outcome = ((SlotPair) this.primary).collect(payloadAdapter, resumeCallback);
        if (outcome == SuspendMarkers.COROUTINE_SUSPENDED) {
            return outcome;
        } else {
            return Unit.INSTANCE;
        }
    }

    /**
     * Reads the debug-meta properties asset through the application context kept in primary and
     * returns it as a one-element list; every failure is logged through the delegate logger in
     * secondary and yields null instead of an exception.
     */
    @Override
    public List loadDebugMeta() {
        ILogger iLogger = (ILogger) this.secondary;
        String PROP_FILENAME = "sentry-debug-meta.properties";
        AssetManager assets = ((Context) this.primary).getAssets();
        try {
            // try-with-resources closes the asset stream whether or not load succeeds.
            try (InputStream in = new BufferedInputStream(assets.open(PROP_FILENAME))) {
                Properties properties = new Properties();
                properties.load(in);
                return Collections.singletonList(properties);
            }
        } catch (FileNotFoundException e) {
            iLogger.log(SentryLevel.INFO, e, "%s file was not found.", PROP_FILENAME);
            return null;
        } catch (IOException e) {
            iLogger.log(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e);
            return null;
        } catch (RuntimeException e) {
            iLogger.log(SentryLevel.ERROR, e, "%s file is malformed.", PROP_FILENAME);
            return null;
        }
    }

    /**
     * Only tag 11, the camera close future, tolerates failure silently; every other role treats a
     * failed future as impossible and throws IllegalStateException with the cause attached.
     */
    @Override
    public void onFailure(Throwable throwable) {
        switch (this.tag) {
            case 11:
                return;
            default:
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", throwable);
        }
    }

    /**
     * Copies the map into a new HashMap before wrapping it, so later puts into secondary do not
     * show up in the snapshot and the snapshot cannot be modified; a null map gives an empty one.
     */
    public CaptureSnapshot createSnapshot() {
        Map result;
        if (this.secondary == null) {
            result = Collections.emptyMap();
        } else {
            HashMap copy = (HashMap) this.secondary;
            result = Collections.unmodifiableMap(new HashMap(copy));
        }
        String name = (String) this.primary;
        return new CaptureSnapshot(name, result);
    }

    /**
     * Sets the cancelled flag first, then cancels the future with interruption allowed; clearing
     * primary afterwards makes a second call a no-op, since the null check then skips both steps.
     */
    public void cancelPending() {
        EventBuilder pending = (EventBuilder) this.primary;
        if (pending != null) {
            ((AtomicBoolean) pending.cancelled).set(true);
            ((ScheduledFuture) pending.future).cancel(true);
        }
        this.primary = null;
    }

    /**
     * One-shot counterpart of setRepeatingBurstCompat with the same tag 16 layout;
     * CameraAccessException propagates to the caller.
     */
    public int captureBurstCompat(List<CaptureRequest> requests, CallbackExecutor captureExecutor, CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
        CaptureCallbackAdapter captureCallbackAdapter = new CaptureCallbackAdapter(captureExecutor, callback);
        CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.primary;
        return cameraCaptureSession.captureBurst(requests, captureCallbackAdapter, ((CallbackHolder) this.secondary).handler);
    }

    /**
     * Tag 18 issues a GET using the path, headers and params of the PublishRequest in secondary,
     * with primary as the response handler. Every other tag issues a DELETE on the
     * channel-subscription endpoint, using the params array in primary and the push headers of the
     * client held in SlotPair.first, with no body and no response handler.
     */
    @Override
    public void executeRequest(RequestExecutor requestExecutor, Callback callback) {
        switch (this.tag) {
            case 18:
                PublishRequest publishRequest = (PublishRequest) this.secondary;
                String path = publishRequest.path;
                PublishRequest responseHandler = (PublishRequest) this.primary;
                requestExecutor.execute(path, "GET", publishRequest.headers, publishRequest.params, null, responseHandler, true, callback);
                return;
            default:
                Param[] headers = ((io.ably.lib.rest.AblyRest) ((SlotPair) this.secondary).first).push.pushRequestHeaders();
                requestExecutor.execute("/push/channelSubscriptions", "DELETE", headers, (Param[]) this.primary, null, null, true, callback);
                return;
        }
    }

    /**
     * Builds a new SettingsContext on each call, pairing the stored context with whatever the
     * provider returns at that moment.
     */
    @Override
    public Object get() {
        Context applicationContext = (Context) ((ContextHolder) this.primary).context;
        ContextProvider provider = (ContextProvider) this.secondary;
        Object settings = provider.get();
        return new SettingsContext(applicationContext, (Settings) settings);
    }

    /**
     * Creates the activation context on the first call and caches it in secondary; later calls
     * return the cached one. If getApplicationContext throws, secondary stays null, so the next
     * call tries again. The method is not synchronized itself; getDeviceRegistration adds the
     * lock.
     */
    public ActivationContext getActivationContext() throws AblyException {
        if (this.secondary == null) {
            String TAG = "d3.a";
            Log.debug(TAG, "getActivationContext(): creating a new context and returning that");
            ActivationContext created = ActivationContext.create(getApplicationContext(), (io.ably.lib.rest.AblyRest) this.primary);
            this.secondary = created;
        } else {
            String TAG = "d3.a";
            Log.debug(TAG, "getActivationContext(): returning existing content");
        }
        return (ActivationContext) this.secondary;
    }

    /**
     * Reads the context from the client's platform object; when it is null, the error is logged
     * and an AblyException with code 40000 and status 400 is thrown, so callers never receive
     * null.
     */
    public Context getApplicationContext() throws AblyException {
        Context applicationContext = (Context) ((io.ably.lib.rest.AblyBase) this.primary).platform.applicationContext;
        if (applicationContext != null) {
            return applicationContext;
        }
        String TAG = "d3.a";
        String MSG = "getApplicationContext(): Unable to get application context; not set";
        Log.error(TAG, MSG);
        throw AblyException.fromErrorInfo(new ErrorInfo(MSG, 40000, 400));
    }

    /**
     * This and the other logging methods forward only when an inner logger exists and isEnabled()
     * accepts the level.
     */
    @Override
    public void log(SentryLevel level, String msg, Object... objArr) {
        ILogger iLogger = (ILogger) this.secondary;
        if (iLogger != null && isEnabled(level)) {
            iLogger.log(level, msg, objArr);
        }
    }

    /**
     * Converts the checked CameraAccessException into CameraAccessError, passing the original as
     * its argument.
     */
    public CameraCharacteristics getCameraCharacteristics(String id) throws CameraAccessError {
        try {
            CameraManager systemService = (CameraManager) this.primary;
            return systemService.getCameraCharacteristics(id);
        } catch (CameraAccessException e) {
            throw new CameraAccessError(e);
        }
    }

    /**
     * Requires both debug mode and a level at least as severe as the configured diagnostic level,
     * compared by enum ordinal. With diagnostic level WARNING, ERROR passes and INFO does not; a
     * null level is always rejected.
     */
    @Override
    public boolean isEnabled(SentryLevel level) {
        SentryOptions options = (SentryOptions) this.primary;
        SentryLevel levelToUse = options.getDiagnosticLevel();
        boolean result = false;
        if (level != null) {
            if (options.isDebug() && level.ordinal() >= levelToUse.ordinal()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Always returns the shared immutable empty set and reads no fields.
     */
    public Set getEmptySet() throws CameraAccessError {
        return Collections.emptySet();
    }

    @Override
    public void log(SentryLevel level, Throwable th, String str, Object... objArr) {
        ILogger iLogger = (ILogger) this.secondary;
        if (iLogger != null && isEnabled(level)) {
            iLogger.log(level, th, str, objArr);
        }
    }

    @Override
    public void log(SentryLevel level, String str, Throwable th) {
        ILogger iLogger = (ILogger) this.secondary;
        if (iLogger != null && isEnabled(level)) {
            iLogger.log(level, str, th);
        }
    }

    /**
     * Logs the failure together with the device id of the request in primary, then reports it as a
     * RegistrationError to the callback in secondary.
     */
    @Override
    public void onError(ErrorInfo error) {
        String TAG = "AblyActivation";
        String MSG = "error validating registration " + ((RegistrationRequest) this.primary).deviceId + ": " + error.toString();
        Log.error(TAG, MSG);
        RegistrationError result = new RegistrationError(error);
        ((RegistrationCallback) this.secondary).onResult(result);
    }

    /**
     * Behaviour depends on the tag: 11 finishes a pending camera close, 13 releases a surface
     * pair, and any other tag handles a registration-update JSON response.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.tag) {
            case 11: {
                CameraController cameraController = (CameraController) this.secondary;
                // The completed close is removed first, so the isEmpty check below counts only the
                // closes still outstanding.
                cameraController.pendingCloses.remove((PendingClose) this.primary);
                int ordinal = cameraController.state.ordinal();
                // Only ordinals 1, 5 and 6, or 7 with a non-zero deviceError, go on to the close
                // check; for example, ordinal 7 with deviceError 0 returns at once, while ordinal
                // 6 logs the reopen message and continues.
                if (ordinal != 1 && ordinal != 5) {
                    if (ordinal != 6 && (ordinal != 7 || cameraController.deviceError == 0)) {
                        return;
                    }
                    cameraController.debugLog("Camera reopen required. Checking if the current camera can be closed safely.", null);
                }
                // The device is closed only once no pending closes remain. Clearing the field
                // afterwards means a later call finds it null and does not close it again.
                if (cameraController.pendingCloses.isEmpty()) {
                    if (cameraController.cameraDevice != null) {
                        cameraController.debugLog("closing camera", null);
                        cameraController.cameraDevice.close();
                        cameraController.cameraDevice = null;
                    }
                }
                return;
            }
            case 13:
                ((Surface) this.primary).release();
                ((SurfaceTexture) this.secondary).release();
                return;
            default:
                JsonObject json = (JsonObject) result;
                RegistrationRequest registrationRequest = (RegistrationRequest) this.primary;
                String TAG = "AblyActivation";
                String MSG = "updated registration " + registrationRequest.deviceId;
                Log.info(TAG, MSG);
                // A clientId in the response is applied only when the request carried none; if the
                // response has no clientId, or the request already had one, nothing is stored, and
                // success is reported in every case.
                JsonPrimitive clientIdElement = json.getAsJsonPrimitive("clientId");
                RegistrationCallback callback = (RegistrationCallback) this.secondary;
                if (clientIdElement != null) {
                    String clientId = clientIdElement.getAsString();
                    if (registrationRequest.clientId == null) {
                        ((ActivationContext) callback.activationContext).setClientId(clientId, false);
                    }
                }
                callback.onResult(new RegistrationResult());
                return;
        }
    }

    /**
     * Builds one SentryThread per map entry, or returns null when the map is empty. The calling
     * thread is added to the caller's own map if it is missing, so the argument is modified.
     */
    public ArrayList captureThreads(Map<Thread, StackTraceElement[]> threads, ArrayList ignoredThreads, boolean attachMainThread) {
        ArrayList result;
        Thread mainThread = Thread.currentThread();
        if (!threads.isEmpty()) {
            result = new ArrayList();
            boolean containsKey = threads.containsKey(mainThread);
            if (!containsKey) {
                threads.put(mainThread, mainThread.getStackTrace());
            }
            Set<Map.Entry<Thread, StackTraceElement[]>> entrySet = threads.entrySet();
            for (Map.Entry entry : entrySet) {
                Thread key = (Thread) entry.getKey();
                boolean isCurrentThread = false;
                // The current flag is set for the calling thread when attachMainThread is false,
                // and also for any thread whose id appears in ignoredThreads.
                if (key == mainThread && !attachMainThread) {
                    isCurrentThread = true;
                } else if (ignoredThreads != null) {
                    // getId() is boxed to a Long, so the list must hold Long values to match; an
                    // Integer with the same number is not equal to it.
                    if (ignoredThreads.contains(((Thread) entry.getKey()).getId())) {
                        isCurrentThread = true;
                    }
                }
                StackTraceElement[] frames = (StackTraceElement[]) entry.getValue();
                Thread thread = (Thread) entry.getKey();
                SentryThread sentryThread = new SentryThread();
                sentryThread.name = thread.getName();
                sentryThread.priority = thread.getPriority();
                sentryThread.id = thread.getId();
                sentryThread.daemon = thread.isDaemon();
                sentryThread.state = thread.getState().name();
                sentryThread.current = isCurrentThread;
                List sentryFrames = ((StackTraceProcessor) this.primary).processStackTrace(frames, false);
                // A stack trace is attached only when the options allow it and the processor
                // returned at least one frame; otherwise the thread is reported without frames.
                if (((SentryOptions) this.secondary).isAttachStacktrace() && sentryFrames != null && !sentryFrames.isEmpty()) {
                    SentryStackTrace sentryStackTrace = new SentryStackTrace(sentryFrames);
                    sentryStackTrace.snapshot = Boolean.TRUE;
                    sentryThread.stacktrace = sentryStackTrace;
                }
                result.add(sentryThread);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Locks on this wrapper, so concurrent callers of this method cannot both see an empty cache
     * in getActivationContext and create two contexts.
     */
    public synchronized RegistrationCallback getDeviceRegistration() throws AblyException {
        return getActivationContext().getRegistrationCallback();
    }

    /**
     * On API 31 and above it reads the link addresses of the active network from the
     * ConnectivityManager in secondary; below that it uses the Wi-Fi connection info from the
     * WifiManager in primary. It returns null when no address is found.
     */
    public String getLocalIpAddress() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.S) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.secondary;
            Iterable<LinkAddress> linkAddresses = null;
            if (connectivityManager != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
                if (linkProperties != null) {
                    linkAddresses = linkProperties.getLinkAddresses();
                }
            }
            // A null manager or missing link properties leaves linkAddresses null, which skips
            // this block and reaches the final return null.
            if (linkAddresses != null) {
                Iterator<LinkAddress> iterator = linkAddresses.iterator();
                LinkAddress candidate;
                String ipv4;
                // Picks the first address whose text contains a '.', i.e. an IPv4 address.
                do {
                    // When every address has been tried without a match, candidate is set to null
                    // before leaving the loop, so the method returns null.
                    if (!iterator.hasNext()) {
                        candidate = null;
                        break;
                    }
                    candidate = iterator.next();
                    ipv4 = candidate.getAddress().getHostAddress();
                } while (ipv4 == null || TextUtil.indexOf(ipv4, '.', false, 2) < 0);
                if (candidate != null) {
                    InetAddress inetAddress = candidate.getAddress();
                    if (inetAddress != null) {
                        return inetAddress.getHostAddress();
                    }
                }
                return null;
            }
        } else {
            WifiManager wifiManager = (WifiManager) this.primary;
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            KotlinIntrinsics.checkNotNullExpressionValue("getConnectionInfo(...)", connectionInfo);
            int ip = connectionInfo.getIpAddress();
            if (ip != 0) {
                return formatIpv4(ip);
            }
        }
        return null;
    }

    /**
     * The path comes from primary. A missing file, a directory or an unreadable file returns null
     * without logging. Read errors are logged through the SystemOutLogger in secondary and also
     * return null, while a RuntimeException from load is not caught and reaches the caller.
     */
    public Properties loadConfigFile() {
        String str = (String) this.primary;
        try {
            File file = new File(str);
            if (!file.isFile() || !file.canRead()) {
                return null;
            }
            Properties result;
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                Properties properties = new Properties();
                properties.load(in);
                result = properties;
            }
            return result;
        } catch (IOException e) {
            ((SystemOutLogger) this.secondary).log(SentryLevel.ERROR, e, "Failed to load Sentry configuration from file: %s", str);
            return null;
        }
    }

    /**
     * Both branches post to the Handler in secondary, so the task runs on that handler's thread:
     * code 0 carries the event value in a MessageTask, and any other code is passed to a PostTask.
     */
    public void postMessage(ListenerEvent event) {
        int code = event.code;
        Handler handler = (Handler) this.secondary;
        UsbHandle usbHandle = (UsbHandle) this.primary;
        if (code == 0) {
            handler.post(new MessageTask(10, usbHandle, event.value));
        } else {
            handler.post(new PostTask(usbHandle, code));
        }
    }

    public void openCameraCompat(String cameraId, CallbackExecutor executor, CameraDevice.StateCallback callback) throws CameraAccessError {
        // These getClass() calls act as null checks, throwing NullPointerException before any
        // adapter is built or the camera is opened.
        executor.getClass();
        callback.getClass();
        StateCallbackAdapter stateCallbackAdapter = new StateCallbackAdapter(executor, callback);
        SlotPair wrapper = (SlotPair) this.secondary;
        try {
            CameraManager systemService = (CameraManager) this.primary;
            // The Handler in SlotPair.second receives the raw camera callbacks, which the adapter
            // then forwards through the given executor.
            systemService.openCamera(cameraId, stateCallbackAdapter, (Handler) wrapper.second);
        } catch (CameraAccessException e) {
            throw new CameraAccessError(e);
        }
    }

    /**
     * The PriorityQueue holds pending timestamps, smallest first, and the LongSparseArray maps
     * each timestamp to its event. Entries older than the frame are discarded from both, an entry
     * at exactly the frame time is taken out and returned, and later ones stay. With pending [10,
     * 20, 30] and time 20: 10 is dropped, 20 is polled and its event returned, and [30] remains.
     * It returns null when no event has that exact timestamp.
     */
    public MotionEvent takeMotionEvent(FrameTime frameTime) {
        PriorityQueue pending;
        long time;
        LongSparseArray queue;
        // Drops events older than the requested frame time.
        while (true) {
            pending = (PriorityQueue) this.secondary;
            boolean empty = pending.isEmpty();
            queue = (LongSparseArray) this.primary;
            time = frameTime.timestamp;
            if (empty) {
                break;
            }
            if ((((Long) pending.peek()).longValue() >= time)) {
                break;
            }
            queue.remove(((Long) pending.poll()).longValue());
        }
        if (!pending.isEmpty() && (((Long) pending.peek()).longValue() == time)) {
            pending.poll();
        }
        MotionEvent event = (MotionEvent) queue.get(time);
        queue.remove(time);
        return event;
    }

    /**
     * Starts from the protocol-dependent base params and merges in the local device's identity
     * headers when they are available. An AblyException is logged at WARN and the base params are
     * returned, so callers always get an array.
     */
    public Param[] getPushRequestHeaders() {
        Param[] params = ParamsUtil.buildParams(((io.ably.lib.rest.AblyBase) this.primary).options.useBinaryProtocol);
        try {
            Param[] headers = getActivationContext().getLocalDevice().getDeviceIdentityHeaders();
            if (headers != null) {
                Log.debug("d3.a", "pushRequestHeaders(): deviceIdentityHeaders=" + Arrays.toString(headers));
                params = ParamsUtil.mergeParams(params, headers);
            } else {
                Log.warn("d3.a", "pushRequestHeaders(): Local device returned null device identity headers!");
            }
        } catch (AblyException e) {
            String message = "pushRequestHeaders(): Failed to get device identity headers. forLocalDevice=true";
            Log.log(android.util.Log.WARN, "d3.a", message, e);
        }
        return params;
    }

    /**
     * A null executor throws IllegalArgumentException. An existing entry for the same callback is
     * reused, so registering twice hands the manager the same wrapper, and unregisterAvailability
     * can find it. The map lock covers only the lookup and insert, not the call to the manager.
     */
    public void registerAvailability(Executor executor, CameraManager.AvailabilityCallback availabilityCallback) {
        AvailabilityEntry entry;
        if (executor == null) {
            throw new IllegalArgumentException("executor was null");
        }
        SlotPair wrapper = (SlotPair) this.secondary;
        synchronized ((HashMap) wrapper.first) {
            entry = (AvailabilityEntry) ((HashMap) wrapper.first).get(availabilityCallback);
            if (entry == null) {
                entry = new AvailabilityEntry(executor, availabilityCallback);
                ((HashMap) wrapper.first).put(availabilityCallback, entry);
            }
        }
        CameraManager systemService = (CameraManager) this.primary;
        systemService.registerAvailabilityCallback(entry, (Handler) wrapper.second);
    }

    /**
     * Unlike the three-argument constructor, this one stores the first object in secondary and the
     * second in primary; the boolean only tells the two signatures apart.
     */
    public DispatchWrapper(int tag, Object primary, Object secondary, boolean unused) {
        this.tag = tag;
        this.secondary = primary;
        this.primary = secondary;
    }

    /**
     * Both role fields stay null.
     */
    public DispatchWrapper(int tag, boolean dummy) {
        this.tag = tag;
    }

    /**
     * Tag 21 gets an 8-slot BoundedQueue in secondary with primary null. Tag 27 gets the sparse
     * array and priority queue used by takeMotionEvent. Any other tag gets the Integer 1 and an
     * empty HashMap.
     */
    public DispatchWrapper(int tag) {
        this.tag = tag;
        switch (tag) {
            case 21:
                this.secondary = new BoundedQueue(8);
                break;
            case 27:
                this.primary = new LongSparseArray();
                this.secondary = new PriorityQueue();
                break;
            default:
                this.primary = 1;
                this.secondary = new HashMap();
                break;
        }
    }

    /**
     * URI.create reports bad syntax, and toURL rejects a relative URI, both as
     * IllegalArgumentException; a MalformedURLException is wrapped into the same type. The options
     * map is stored by reference.
     */
    public DispatchWrapper(String url, HashMap<String, String> options) {
        this.tag = 4;
        Preconditions.checkNotNull("url is required", url);
        try {
            this.primary = URI.create(url).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Failed to compose the Sentry's server URL.", e);
        }
        this.secondary = options;
    }

    /**
     * Sets up tag 3, used by the log and isEnabled methods: options are required, while the
     * delegate logger may be null, which the log methods check for.
     */
    public DispatchWrapper(SentryOptions options, ILogger logger) {
        this.tag = 3;
        Preconditions.checkNotNull("SentryOptions is required.", options);
        this.primary = options;
        this.secondary = logger;
    }

    /**
     * Prefers the application context but falls back to the given context when it is null; the
     * stored context is later used to open assets in loadDebugMeta.
     */
    public DispatchWrapper(Context context, ILogger logger) {
        this.tag = 7;
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.primary = appContext;
        this.secondary = logger;
    }

    /**
     * secondary stays null until getActivationContext creates and caches the context.
     */
    public DispatchWrapper(io.ably.lib.rest.AblyBase client) {
        this.tag = 23;
        this.primary = client;
    }

    /**
     * The fields are filled before proxyHolder.target is set, so the holder never sees a
     * half-built wrapper; the handwriting call is made only on API 33 and above.
     */
    public DispatchWrapper(View view, InputMethodManager inputMethodManager, ProxyHolder proxyHolder) {
        this.tag = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PlatformCompat.disableAutoHandwriting(view);
        }
        this.secondary = view;
        this.primary = inputMethodManager;
        proxyHolder.target = this;
    }

    /**
     * Both the header and the items are checked for null and stored as given.
     */
    public DispatchWrapper(SentryEnvelopeHeader header, Collection items) {
        this.tag = 5;
        Preconditions.checkNotNull("SentryEnvelopeHeader is required.", header);
        this.primary = header;
        Preconditions.checkNotNull("SentryEnvelope items are required.", items);
        this.secondary = items;
    }

    /**
     * Sets up tag 6, used by captureThreads; only the options are null-checked.
     */
    public DispatchWrapper(StackTraceProcessor stackTraceProcessor, SentryOptions options) {
        this.tag = 6;
        this.primary = stackTraceProcessor;
        Preconditions.checkNotNull("The SentryOptions is required", options);
        this.secondary = options;
    }

    public DispatchWrapper(CameraCaptureSession session, CallbackHolder holder) {
        this.tag = 16;
        // Fails fast with NullPointerException on a null session.
        session.getClass();
        this.primary = session;
        this.secondary = holder;
    }

    /**
     * The SlotPair's first element must be the HashMap used by registerAvailability and its second
     * the Handler used for camera callbacks.
     */
    public DispatchWrapper(Context context, SlotPair wrapper) {
        this.tag = 17;
        this.primary = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.secondary = wrapper;
    }

    /**
     * Wraps a single item in a new list of capacity 1, and builds the header with a null third
     * argument.
     */
    public DispatchWrapper(io.sentry.protocol.SentryId header, io.sentry.protocol.SdkVersion source, SentryEnvelopeItem event) {
        this.tag = 5;
        this.primary = new SentryEnvelopeHeader(header, source, null);
        List<SentryEnvelopeItem> items = new ArrayList(1);
        items.add(event);
        this.secondary = items;
    }

    /**
     * The int argument becomes the tag: 26 stores the string itself in primary, and any other
     * value looks up the output-size quirk and hands the string to a CaptureDispatch.
     */
    public DispatchWrapper(String imeiOrMeid, int arg) {
        this.tag = arg;
        switch (arg) {
            case 26:
                this.secondary = null;
                this.primary = imeiOrMeid;
                break;
            default:
                this.primary = QuirkRegistry.INSTANCE.getQuirk(ExtraSupportedOutputSizeQuirk.class);
                this.secondary = new CaptureDispatch(imeiOrMeid, 1);
                break;
        }
    }

    /**
     * The SessionTracker is created here, one per wrapper.
     */
    public DispatchWrapper(SlotPair wrapper) {
        this.tag = 20;
        this.secondary = wrapper;
        this.primary = new SessionTracker();
    }

    public DispatchWrapper(CameraController controller) {
        this.tag = 12;
        this.secondary = controller;
        this.primary = null;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast targets an erased type variable, so it is not checked at runtime and the
        // original throwable is thrown as-is; no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
