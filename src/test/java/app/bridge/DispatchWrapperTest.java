/*
 * Robolectric tests for DispatchWrapper, whose many constructors each set up one role, from camera
 * sessions, Sentry logging and envelopes to Ably push requests, USB posting, touch queues and text
 * input. Each test builds the wrapper for one role, drives it through its public methods and
 * checks the outcome through real Android objects, shadows or recorded calls. Main-looper work
 * runs only when a test calls ShadowLooper.idleMainLooper, so posted callbacks can be checked
 * before and after. Logging roles are checked through ShadowLog entries under a tag.
 */
package app.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import camera.CameraController;
import camera.CameraState;
import camera.PendingClose;
import capture.CaptureDispatch;
import collect.PayloadAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import compat.AvailabilityEntry;
import compat.CallbackHolder;
import context.ContextHolder;
import core.CallbackExecutor;
import coroutine.ResumeCallback;
import event.ListenerEvent;
import frame.FrameTime;
import http.PublishRequest;
import http.RequestExecutor;
import intrinsics.SuspendMarkers;
import io.ably.lib.rest.AblyRest;
import io.ably.lib.rest.SlotPair;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.Callback;
import io.ably.lib.types.Param;
import io.sentry.SentryEnvelopeHeader;
import io.sentry.SentryEnvelopeItem;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SystemOutLogger;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.SentryThread;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import proxy.ProxyHolder;
import push.RegistrationRequest;
import runtime.Unit;
import scanner.StackTraceProcessor;
import schedule.EventBuilder;
import settings.Settings;
import settings.SettingsContext;
import supply.ContextProvider;
import usb.UsbHandle;
import util.Serializer;
import util.SerializerKey;

@RunWith(RobolectricTestRunner.class)
public class DispatchWrapperTest {

    /**
     * The Robolectric application serves as context for system services and views.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Posts to the main looper, which runs only when a test idles it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // First lines of the messages logged under the tag.
    static List<String> loggedMessages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // ShadowLog keeps entries in logging order, so the result can be compared with an
            // ordered list.
            messages.add(item.msg.split("\n")[0]);
        }
        return messages;
    }

    /**
     * Records the CameraDevice handed to onOpened so the test can give it to a CameraController;
     * disconnects and errors are ignored.
     */
    static class RecordingStateCallback extends CameraDevice.StateCallback {
        CameraDevice cameraDevice;

        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
        }

        @Override
        public void onError(CameraDevice camera, int error) {
        }
    }

    // The session's answer comes back; a null session is refused.
    @Test
    public void forwardsCaptureCalls() {
        // Shadow.newInstanceOf makes a session without running its constructor.
        DispatchWrapper wrapper = new DispatchWrapper(Shadow.newInstanceOf(CameraCaptureSessionImpl.class),
                new CallbackHolder(null));
        // All three arguments are null and the call is still accepted.
        assertEquals(1, wrapper.setRepeatingRequestCompat(null, null, null));
        assertThrows(NullPointerException.class, () -> new DispatchWrapper((CameraCaptureSessionImpl) null, null));
    }

    // Open, one availability entry, no null executor; tag 11 closes once, tag 13 releases.
    @Test
    public void opensAndClosesTheCamera() throws Exception {
        // Registers camera "0" with the shadow CameraManager so it can be opened.
        shadowOf(context.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Raw map the wrapper keeps availability entries in, keyed by callback, as the lookup
        // below shows.
        HashMap entries = new HashMap();
        DispatchWrapper wrapper = new DispatchWrapper(context, new SlotPair(entries, mainHandler));
        CallbackExecutor executor = new CallbackExecutor(mainHandler);
        RecordingStateCallback stateCallback = new RecordingStateCallback();
        wrapper.openCameraCompat("0", executor, stateCallback);
        // Runs the main-looper work the open posted, which is when stateCallback records the
        // device.
        ShadowLooper.idleMainLooper();
        CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        };
        assertThrows(IllegalArgumentException.class, () -> wrapper.registerAvailability(null, availabilityCallback));
        wrapper.registerAvailability(executor, availabilityCallback);
        // The entry made by the first registration, checked again after unregistering.
        AvailabilityEntry entry = (AvailabilityEntry) entries.get(availabilityCallback);
        // Registering the same callback twice and unregistering once must still leave the map
        // empty.
        wrapper.registerAvailability(executor, availabilityCallback);
        wrapper.unregisterAvailability(availabilityCallback);
        assertTrue(entries.isEmpty());
        // Unregistering also marks that first entry disabled.
        assertTrue(entry.disabled);

        CameraController controller = new CameraController();
        controller.cameraDevice = stateCallback.cameraDevice;
        PendingClose pendingClose = new PendingClose();
        controller.pendingCloses.add(pendingClose);
        // The close listener acts on this state and on the queued pendingClose.
        controller.state = CameraState.REOPENING_QUIRK;
        DispatchWrapper closeListener = new DispatchWrapper(11, pendingClose, controller);
        // Two successes then a failure; the pending close and the device reference both end up
        // cleared.
        closeListener.onSuccess(null);
        closeListener.onSuccess(null);
        closeListener.onFailure(null);
        assertTrue(controller.pendingCloses.isEmpty());
        assertNull(controller.cameraDevice);
        String reopen = "Camera reopen required. Checking if the current camera can be closed safely.";
        // Only one "closing camera" line appears across the three callbacks, so the device is
        // closed once.
        assertEquals(asList(reopen, "closing camera", reopen), loggedMessages("Camera2CameraImpl"));
        // Texture name 0 is enough for a Surface that can be released.
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        DispatchWrapper surfaceListener = new DispatchWrapper(13, surface, texture);
        surfaceListener.onSuccess(null);
        assertFalse(surface.isValid());
        // A failure callback for kind 13 throws IllegalStateException instead.
        assertThrows(IllegalStateException.class, () -> surfaceListener.onFailure(null));
    }

    // Only levels from the diagnostic one up reach an inner logger; files load, missing ones give null.
    @Test
    public void logsAndLoadsForSentry() throws Exception {
        SentryOptions options = new SentryOptions();
        // With debug on and the diagnostic level at INFO, ERROR is logged and DEBUG is dropped.
        options.setDebug(true);
        options.setDiagnosticLevel(SentryLevel.INFO);
        DispatchWrapper logger = new DispatchWrapper(options, new SystemOutLogger());
        // isEnabled answers false for a null level.
        assertFalse(logger.isEnabled(null));
        logger.log(SentryLevel.ERROR, "kept", (Throwable) null);
        logger.log(SentryLevel.DEBUG, "dropped");
        // With no inner logger the ERROR call must not throw, and its text is absent from the
        // final log list.
        new DispatchWrapper(options, null).log(SentryLevel.ERROR, "no inner logger", (Throwable) null);
        assertThrows(NullPointerException.class, () -> new DispatchWrapper((SentryOptions) null, null));
        // The test app has no debug-meta file, so loading yields null and logs the not-found line
        // checked at the end.
        assertNull(new DispatchWrapper(context, logger).loadDebugMeta());
        File configFile = File.createTempFile("sentry", ".properties");
        // One property, a=1, which the loader returns as a map printing {a=1}.
        Files.writeString(configFile.toPath(), "a=1");
        assertEquals("{a=1}", String.valueOf(new DispatchWrapper(0, configFile.getPath(), logger).loadConfigFile()));
        // A missing path yields null and adds no Sentry log line.
        assertNull(new DispatchWrapper(0, configFile + "-missing", logger).loadConfigFile());
        // Exactly two lines reach the Sentry tag: the ERROR message, then the debug-meta notice.
        assertEquals(asList("kept", "sentry-debug-meta.properties file was not found."), loggedMessages("Sentry"));
    }

    // The address becomes a URL, a bad or null one is refused; the envelope holds its item.
    @Test
    public void buildsSentryAddressesAndEnvelopes() {
        String url = "https://host.test/api/1/envelope/";
        // The address is kept in primary as an object whose toString gives the original string
        // back.
        assertEquals(url, new DispatchWrapper(url, null).primary.toString());
        assertThrows(NullPointerException.class, () -> new DispatchWrapper((String) null, null));
        // An unknown scheme such as foo is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DispatchWrapper("foo://x", null));
        // An item built from two nulls is enough to check that the envelope holds it.
        SentryEnvelopeItem item = new SentryEnvelopeItem(null, null);
        DispatchWrapper envelope = new DispatchWrapper(new SentryId(), null, item);
        // secondary lists the items; primary holds the header, reused below.
        assertEquals(asList(item), envelope.secondary);
        // Header and item list are both required: a null list or a null header throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new DispatchWrapper((SentryEnvelopeHeader) envelope.primary, null));
        assertThrows(NullPointerException.class, () -> new DispatchWrapper((SentryEnvelopeHeader) null, List.of()));
    }

    // No threads give null; the current thread is added and marked.
    @Test
    public void listsThreadsForSentry() {
        DispatchWrapper threadLister = new DispatchWrapper(new StackTraceProcessor(), new SentryOptions());
        Map<Thread, StackTraceElement[]> threads = new LinkedHashMap<>();
        // An empty thread map gives null, not an empty list.
        assertNull(threadLister.captureThreads(threads, null, false));
        // A thread other than the caller, with an empty stack.
        threads.put(new Thread("worker"), new StackTraceElement[0]);
        List<SentryThread> sentryThreads = threadLister.captureThreads(threads, null, false);
        // The supplied thread comes first, not current; the calling test thread is appended second
        // and marked current.
        assertFalse(sentryThreads.get(0).current);
        assertTrue(sentryThreads.get(1).current);
    }

    // No map gives an empty snapshot; a snapshot keeps only what was put before it.
    @Test
    public void snapshotsSerializers() {
        DispatchWrapper builder = new DispatchWrapper(0, "f", null);
        // With no map, createSnapshot gives an empty map rather than null.
        assertEquals(Map.of(), builder.createSnapshot().properties);
        Serializer serializer = new Serializer() {
        };
        builder.putSerializer(serializer);
        // Snapshot taken after one put, holding the serializer under SerializerKey.class.
        Map properties = builder.createSnapshot().properties;
        // Putting null afterwards leaves the earlier snapshot's map unchanged.
        builder.putSerializer(null);
        assertEquals(Map.of(SerializerKey.class, serializer), properties);
    }

    // The pending task is flagged and cancelled, the slot cleared; again does nothing.
    @Test
    public void cancelsThePendingTask() {
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
        EventBuilder pending = new EventBuilder();
        // Scheduled an hour out, so the task is still pending when cancelled.
        pending.future = scheduler.schedule(() -> null, 1, TimeUnit.HOURS);
        DispatchWrapper debouncer = new DispatchWrapper(0, pending, null);
        debouncer.cancelPending();
        // The second call finds the slot already cleared and must not throw.
        debouncer.cancelPending();
        // shutdown lets the scheduler's thread end; the cancelled task never runs.
        scheduler.shutdown();
        assertTrue(((AtomicBoolean) pending.cancelled).get());
        assertTrue(((Future<?>) pending.future).isCancelled());
        // The wrapper drops its reference to the pending work.
        assertNull(debouncer.primary);
    }

    // GET, or DELETE with the base push headers; no app context fails; a clientId is applied.
    @Test
    public void talksToAblyPush() throws Exception {
        List<String> requests = new ArrayList<>();
        // Records method, path, headers and params as one line instead of sending a request.
        RequestExecutor requestExecutor = new RequestExecutor(null, null) {
            @Override
            public void execute(String path, String method, Param[] headers, Param[] params, Object body,
                    Object responseHandler, boolean requireAuth, Callback callback) {
                // Arrays.toString prints a null array as null, as the GET line shows.
                requests.add(method + " " + path + " " + Arrays.toString(headers) + Arrays.toString(params));
            }
        };
        Param[] params = {new Param("p", "2")};
        AblyRest ablyClient = new AblyRest(context);
        // Kind 18 sends the PublishRequest's path and params as a GET with no headers.
        new DispatchWrapper(18, null, new PublishRequest("/p", null, params)).executeRequest(requestExecutor, null);
        // Kind 0 with params and the client sends a DELETE to the channel-subscriptions path,
        // adding a msgpack Accept header.
        new DispatchWrapper(0, params, new SlotPair(ablyClient, null)).executeRequest(requestExecutor, null);
        assertEquals(asList("GET /p null[p=2]", "DELETE /push/channelSubscriptions [Accept=application/x-msgpack][p=2]"),
                requests);
        DispatchWrapper noContext = new DispatchWrapper(new AblyRest(null));
        // A client built with a null context fails with error code 40000 when the application
        // context is requested.
        assertEquals(40000, assertThrows(AblyException.class, noContext::getApplicationContext).errorInfo.code);
        DispatchWrapper activation = new DispatchWrapper(ablyClient);
        // The update works on the registration taken from the activation wrapper, so its changes
        // show through activation.
        DispatchWrapper update = new DispatchWrapper(0, new RegistrationRequest("d1", null),
                activation.getDeviceRegistration());
        // A reply without clientId leaves it null.
        update.onSuccess(new JsonObject());
        assertNull(activation.getActivationContext().clientId);
        // Gson parses the unquoted key and value leniently; clientId then becomes u1.
        update.onSuccess(JsonParser.parseString("{clientId: u1}"));
        assertEquals("u1", activation.getActivationContext().clientId);
    }

    // Each get() builds a new SettingsContext from the context and a provider answer.
    @Test
    public void providesSettingsContexts() {
        ContextHolder contextHolder = new ContextHolder();
        contextHolder.context = context;
        // Settings::new makes the provider return a new Settings on every get().
        DispatchWrapper scope = new DispatchWrapper(0, contextHolder, (ContextProvider) Settings::new);
        SettingsContext first = (SettingsContext) scope.get();
        assertEquals(context, first.context);
        // Two calls give different Settings instances, since Settings compares by identity.
        assertNotEquals(first.settings, ((SettingsContext) scope.get()).settings);
    }

    // The suspension marker comes back, any other answer as Unit.
    @Test
    public void runsOneCollectStep() {
        // The overridden collect returns the SlotPair's first value, which starts as the
        // suspension marker.
        SlotPair flow = new SlotPair(SuspendMarkers.COROUTINE_SUSPENDED, null) {
            @Override
            public Object collect(PayloadAdapter collector, ResumeCallback cont) {
                return first;
            }
        };
        DispatchWrapper step = new DispatchWrapper(0, flow, null);
        assertEquals(SuspendMarkers.COROUTINE_SUSPENDED, step.runSuspend(null, null));
        // Any non-marker result, here "x", is replaced by Unit.INSTANCE.
        flow.first = "x";
        assertEquals(Unit.INSTANCE, step.runSuspend(null, null));
    }

    // Code 0 posts the value, other codes the code; both run on the main looper.
    @Test
    public void postsUsbEventsToTheMainThread() {
        UsbHandle usbHandle = new UsbHandle();
        List<Object> delivered = new ArrayList<>();
        // The listener keeps each delivered [code, value] list.
        usbHandle.listener = delivered::add;
        DispatchWrapper poster = new DispatchWrapper(0, usbHandle, mainHandler);
        poster.postMessage(new ListenerEvent(0, "V"));
        poster.postMessage(new ListenerEvent(3, "W"));
        // postMessage only posts; nothing arrives until the main looper runs.
        assertTrue(delivered.isEmpty());
        ShadowLooper.idleMainLooper();
        // Code 3 delivers [3, null], so W is not passed on.
        assertEquals(asList(asList(0, "V"), asList(3, null)), delivered);
    }

    // The int is formatted; the IPv4 link address is found, none with only IPv6.
    @Test
    public void reportsTheLocalIpv4Address() {
        // Bytes are read low first: 0xC0, 0xA8, 0x01, 0x01 give 192.168.1.1.
        assertEquals("192.168.1.1", DispatchWrapper.formatIpv4(0x0101A8C0));
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        DispatchWrapper addressReader = new DispatchWrapper(0, null, connectivityManager);
        LinkProperties linkProperties = new LinkProperties();
        // A link-local IPv6 address alone, so no IPv4 address is found.
        linkProperties.addLinkAddress(new LinkAddress("fe80::1/64"));
        shadowOf(connectivityManager).setLinkProperties(connectivityManager.getActiveNetwork(), linkProperties);
        assertNull(addressReader.getLocalIpAddress());
        // Added to the same LinkProperties set on the active network; the /24 prefix is left out
        // of the answer.
        linkProperties.addLinkAddress(new LinkAddress("192.168.1.5/24"));
        assertEquals("192.168.1.5", addressReader.getLocalIpAddress());
    }

    // Older events are dropped, the one at the frame time returned, else null.
    @Test
    public void takesTheTouchEventForAFrame() {
        // Kind 27 makes an empty event map in primary and a time queue in secondary.
        DispatchWrapper touchQueue = new DispatchWrapper(27);
        LongSparseArray events = (LongSparseArray) touchQueue.primary;
        PriorityQueue times = (PriorityQueue) touchQueue.secondary;
        for (long time : new long[] {12, 5, 8}) {
            // Events at times 12, 5 and 8 go in out of order; the priority queue orders the times
            // 5, 8, 12.
            events.put(time, MotionEvent.obtain(0, time, 0, 0, 0, 0));
            times.add(time);
        }
        // At frame time 8 the event at 5 is dropped as older and the one at 8 returned.
        assertEquals(events.get(8), touchQueue.takeMotionEvent(new FrameTime(8)));
        // The head is now 12, later than 10, so nothing is returned and it stays.
        assertNull(touchQueue.takeMotionEvent(new FrameTime(10)));
        // Only the event at 12 is left.
        assertEquals(1, events.size());
    }

    // From SDK 33 auto handwriting is turned off, not below; the holder gets the wrapper.
    @Test
    public void setsUpTextInput() {
        View view = new View(context);
        // Enabled first so the constructor's effect shows.
        view.setAutoHandwritingEnabled(true);
        ProxyHolder proxyHolder = new ProxyHolder();
        // The default test SDK is at least 33 here, so the constructor turns handwriting off.
        DispatchWrapper textInput = new DispatchWrapper(view, null, proxyHolder);
        assertFalse(view.isAutoHandwritingEnabled());
        assertEquals(textInput, proxyHolder.target);
        view.setAutoHandwritingEnabled(true);
        // SDK_INT is changed through reflection to exercise the below-33 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        new DispatchWrapper(view, null, proxyHolder);
        // Set back to a high level after the second construction; the view keeps handwriting on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertTrue(view.isAutoHandwritingEnabled());
    }

    // With no quirk registered the camera-id constructor keeps null and a CaptureDispatch.
    @Test
    public void holdsRoleState() {
        DispatchWrapper dispatchHolder = new DispatchWrapper("0", 1);
        assertNull(dispatchHolder.primary);
        // secondary holds a CaptureDispatch built for the given camera id.
        assertEquals("0", ((CaptureDispatch) dispatchHolder.secondary).cameraId);
    }
}
