/*
 * Tests PluginHandler in many separate roles, each picked by the constructor. The roles are a
 * topic queue restorer, an error logger, a polling stream, a realtime event forwarder, a
 * main-thread runner, a scheduler factory, a restricted dependency container, a font request, a
 * capture node, an output-edge linker and a validating value builder. Generic fields such as
 * primary, tertiary and quaternary hold different values per role, so the tests cast them. Most
 * tests build real collaborators, idle the Robolectric main looper where work is posted, and read
 * the results from Robolectric log shadows or recording lists.
 */
package plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.util.Size;

import app.proxy.NodeData;
import app.proxy.ProcessingRequest;
import backends.BackendRegistry;
import camera.ImageProxy;
import camera2.CaptureUnpacker;
import cameracore.ImageReaderWrapper;
import cameraimpl.CameraHandle;
import cameraimpl.CaptureOptions;
import cameraimpl.SharedHandler;
import cameraimpl.UseCaseOptions;
import capture.NodeState;
import capture.RequestCallback;
import components.ComponentSpec;
import components.DependencyContainer;
import components.DependencyKey;
import components.DependencySpec;
import components.GuardedPublisher;
import dualprocessing.DualOutput;
import dualprocessing.OutConfig;
import engine.EngineMessenger;
import errors.ComponentException;
import events.EventPublisher;
import io.sentry.NativeHandle;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import messaging.BufferedEventSink;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import persistence.EventStorage;
import processing.EdgeNode;
import processing.OutputFutureFactory;
import processing.StreamSpec;
import realtime.RealtimeChannel;
import scheduler.UploadScheduler;
import streams.EventMessage;
import streams.HandleMessage;
import streams.InstanceStore;
import streams.RealtimeClient;
import synchronization.SyncGuard;

@RunWith(RobolectricTestRunner.class)
public class PluginHandlerTest {
    /**
     * One 640×480 size shared by the capture node builds and the stream spec.
     */
    private static final Size IMAGE_SIZE = new Size(640, 480);
    private final Context context = RuntimeEnvironment.getApplication();

    // No stored value gives no items; "a,,b," gives a and b.
    @Test
    public void restoresTopicQueue() {
        SharedPreferences preferences = context.getSharedPreferences("topics", 0);
        // With nothing stored under the key, the restored queue in quaternary is empty.
        assertEquals("[]", PluginHandler.createQueue(preferences, new ScheduledThreadPoolExecutor(1)).quaternary.toString());
        // Empty entries between and after commas are dropped, so "a,,b," restores just a and b, in
        // order.
        preferences.edit().putString("topic_operation_queue", "a,,b,").commit();
        assertEquals("[a, b]", PluginHandler.createQueue(preferences, new ScheduledThreadPoolExecutor(1)).quaternary.toString());
    }

    // The line names the class, message and stack trace.
    @Test
    public void logsThrowable() {
        PluginHandler.logError(new RuntimeException("x"));
        String message = ShadowLog.getLogsForTag("WebChromeClientImpl").get(0).msg;
        // The line is the simple class name, the message and the full stack trace, which starts
        // with the throwable's own toString.
        assertTrue(message.startsWith("RuntimeException, Message: x, Stacktrace: java.lang.RuntimeException: x\n"));
    }

    // A polled change is sent; cancel ends the stream once.
    @Test
    public void streamsPolledValue() throws Exception {
        AtomicBoolean polledValue = new AtomicBoolean();
        // The handler polls this supplier and sends a value only when it changes.
        PluginHandler pollingHandler = new PluginHandler(polledValue::get);
        EngineMessenger messenger = new EngineMessenger();
        messenger.setStreamHandler("polled", pollingHandler);
        // The poll period of 100 ms comes from the listen arguments under "androidQueryPeriod".
        BufferedEventSink sink = messenger.listen("polled", Map.of("androidQueryPeriod", 100));
        polledValue.set(true);
        // The 300 ms sleep lets several polls run; idling the main looper then delivers the events
        // they posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the change to true is sent, once; the starting false value is never emitted.
        assertEquals(List.of(true), sink.events);
        messenger.cancel("polled", null);
        // A second cancel after the messenger's own cancel must not end the stream again, so
        // endedStreams keeps one entry.
        pollingHandler.onCancel(null);
        assertEquals(List.of("polled"), messenger.endedStreams);
    }

    // Cancel removes what each event subscribed; "foo" is an error.
    @Test
    public void forwardsRealtimeEvents() {
        RealtimeClient realtimeClient = new RealtimeClient();
        // The handler looks the client up under "client" in InstanceStore, so it must be stored
        // before any listen.
        InstanceStore.instance.put("client", realtimeClient);
        RealtimeChannel channel = realtimeClient.channels.get("c");
        // The four lists the four known events should subscribe to, in the same order as the
        // events.
        List<List<?>> listeners = List.of(realtimeClient.connection.listeners, channel.stateListeners,
                channel.listeners.listeners, channel.presence.listeners.listeners);
        PluginHandler streamHandler = new PluginHandler();
        BufferedEventSink sink = new BufferedEventSink();
        List<HandleMessage> events = new ArrayList<>();
        for (String eventName : List.of("onRealtimeConnectionStateChanged", "onRealtimeChannelStateChanged",
                "onRealtimeChannelMessage", "onRealtimePresenceMessage", "foo")) {
            events.add(new HandleMessage("client", new EventMessage(eventName, Map.of("channelName", "c"))));
            // Each event names the stored client and channel "c".
            streamHandler.onListen(events.get(events.size() - 1), sink);
        }
        // Each known event adds exactly one listener to its own list.
        assertEquals(List.of(1, 1, 1, 1), listeners.stream().map(List::size).toList());
        // The unknown "foo" becomes a single error entry in the sink: code "unhandled event",
        // message "foo", no details.
        assertEquals("[[unhandled event, foo, null]]", sink.events.toString());
        for (HandleMessage event : events) {
            streamHandler.onCancel(event);
        }
        // A null argument cannot be decoded; it is logged and removes nothing.
        streamHandler.onCancel(null);
        // Cancelling each original event removed exactly the listener it added.
        assertEquals("[[], [], [], []]", listeners.toString());
        assertEquals("onCancel cannot decode null", ShadowLog.getLogsForTag("m3.b").get(0).msg);
    }

    // One codec; an Activity runs the runnable at once, a Context later.
    @Test
    public void supportsApiRegistrar() {
        PluginHandler apiHandler = new PluginHandler(new EngineMessenger(), context, null);
        // Repeated calls return the same instance, so the handler keeps one codec.
        assertSame(apiHandler.getLazySingleton(), apiHandler.getLazySingleton());
        List<String> ran = new ArrayList<>();
        // With an Activity, the runnable runs at once on the calling thread.
        new PluginHandler(Robolectric.setupActivity(Activity.class), null).runOnMainThread(() -> ran.add("activity"));
        // With a plain Context, the runnable is posted to the main looper and runs only when the
        // looper is idled.
        new PluginHandler(context, null).runOnMainThread(() -> ran.add("posted"));
        assertEquals(List.of("activity"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("activity", "posted"), ran);
    }

    // get() builds an UploadScheduler from the five sources.
    @Test
    public void buildsUploadSchedulers() {
        // These empty implementations only serve as identities to compare against.
        BackendRegistry backends = new BackendRegistry() {
        };
        EventStorage store = new EventStorage() {
        };
        SyncGuard guard = section -> null;
        // The five sources are the main executor, the backends, a SharedHandler holding the store,
        // the store and the guard.
        PluginHandler schedulerFactory = new PluginHandler(() -> context.getMainExecutor(), () -> backends,
                new SharedHandler(0, context, store, null), () -> store, () -> guard);
        UploadScheduler scheduler = (UploadScheduler) schedulerFactory.get();
        // The same store shows up twice, in the job component and directly on the scheduler.
        assertEquals(List.of(backends, store, store, guard),
                List.of(scheduler.backends, scheduler.jobs.store, scheduler.store, scheduler.guard));
    }

    // Only declared dependencies are given; EventPublisher passes declared events to the delegate's.
    @Test
    public void restrictsDependencies() {
        List<Object> publishedEvents = new ArrayList<>();
        EventPublisher publisher = publishedEvents::add;
        // The proxy answers every method with the publisher, so whatever the container forwards to
        // the delegate comes back as it.
        DependencyContainer delegate = (DependencyContainer) Proxy.newProxyInstance(context.getClassLoader(),
                new Class<?>[] {DependencyContainer.class}, (proxy, method, args) -> publisher);
        Set<DependencySpec> dependencies = Set.of(new DependencySpec(DependencyKey.of(String.class), 0, 0));
        // String is the only declared dependency and also the only declared event type.
        PluginHandler container = new PluginHandler(new ComponentSpec(dependencies, Set.of(String.class)), delegate);
        assertSame(publisher, container.get(String.class));
        // String is declared only as a direct dependency, so asking for its Provider throws
        // ComponentException with this message.
        assertEquals("Attempting to request an undeclared dependency Provider<java.lang.String>.",
                assertThrows(ComponentException.class, () -> container.getProviderByClass(String.class)).getMessage());
        // Asking for EventPublisher yields a GuardedPublisher wrapper rather than the delegate's
        // publisher.
        EventPublisher guardedPublisher = (EventPublisher) container.getDependency(EventPublisher.class);
        assertTrue(guardedPublisher instanceof GuardedPublisher);
        guardedPublisher.publish("ready");
        // An Integer is not a declared event type, so publishing it throws and never reaches the
        // delegate; only "ready" gets through.
        assertThrows(IllegalArgumentException.class, () -> guardedPublisher.publish(1));
        assertEquals(List.of("ready"), publishedEvents);
    }

    // The request prints its parts and certificates.
    @Test
    public void describesFontRequest() {
        // The arguments are authority, package, query and one certificate set holding the bytes 1
        // and 2.
        PluginHandler fontRequest = new PluginHandler("a", "p", "q", List.of(List.of(new byte[] {1, 2})));
        // Certificates print in Base64 with a trailing newline, so the bytes 1 and 2 appear as
        // "AQI=".
        assertEquals("FontRequest {mProviderAuthority: a, mProviderPackage: p, mQuery: q, mCertificates: [ \"AQI=\n\" ]}"
                + "mCertificatesArray: 0", fontRequest.toString());
    }

    // An aborted postview image is closed; the reader closes with its surface.
    @Test
    public void buildsAndReleasesCaptureNode() {
        CaptureOptions options = new CaptureOptions();
        // The unpacker does nothing, but it must be present, or construction fails as shown at the
        // end of this test.
        options.insert(UseCaseOptions.CAPTURE_UNPACKER, (CaptureUnpacker) (config, builder) -> {
        });
        // The last flag picks the reader: false wraps a plain ImageReader, while true gives a
        // NativeHandle as isolatedReader.
        PluginHandler captureHandler = new PluginHandler(options, IMAGE_SIZE, null, false);
        NodeState node = (NodeState) captureHandler.tertiary;
        List<String> imageCalls = new ArrayList<>();
        ImageProxy image = (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(),
                new Class<?>[] {ImageProxy.class}, (proxy, method, args) -> imageCalls.add(method.getName()));
        RequestCallback tracker = new RequestCallback(null, null, null);
        // An aborted request makes the node drop its postview image.
        tracker.aborted = true;
        // Feeds the postview edge directly with the request and image; the node closes the image
        // and logs a warning.
        node.output.postviewEdge.listener.accept(new NodeData(new ProcessingRequest(tracker, null, 100, null), image));
        ShadowLog.LogItem warning = ShadowLog.getLogsForTag("ProcessingNode").get(0);
        assertEquals(Log.WARN, warning.type);
        assertEquals("The postview image is closed due to request aborted", warning.msg);
        assertEquals(List.of("close"), imageCalls);
        // Configuring surfaces and idling the looper releases the reader along with its surface,
        // so acquiring from it afterwards throws.
        captureHandler.configureSurfaces();
        shadowOf(Looper.getMainLooper()).idle();
        assertThrows(IllegalStateException.class, ((ImageReaderWrapper) node.mainReader.reader).reader::acquireNextImage);
        PluginHandler virtualHandler = new PluginHandler(options, IMAGE_SIZE, null, true);
        assertTrue(((NodeState) virtualHandler.tertiary).isolatedReader instanceof NativeHandle);
        options.insert(UseCaseOptions.CAPTURE_UNPACKER, null);
        // Without an unpacker in the options, building the node throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new PluginHandler(options, IMAGE_SIZE, null, false));
    }

    // The camera goes only with its transform; relinks are refused.
    @Test
    public void linksDualOutputEdge() {
        List<Object> outputs = new ArrayList<>();
        // The same handle stands for both cameras and always reports true.
        CameraHandle camera = () -> true;
        PluginHandler linker = new PluginHandler(camera, camera, outputs::add);
        EdgeNode cameraInput = new EdgeNode();
        EdgeNode plainInput = new EdgeNode();
        EdgeNode outputEdge = new EdgeNode();
        cameraInput.streamSpec = new StreamSpec(IMAGE_SIZE);
        // Only the first input carries a camera transform; the second shares its stream spec
        // without one.
        cameraInput.hasCameraTransform = true;
        plainInput.streamSpec = cameraInput.streamSpec;
        OutConfig config = new OutConfig(null, 0, false, 34);
        Runnable link = () -> linker.linkOutputEdges(camera, camera, cameraInput, plainInput,
                Map.entry(new DualOutput(config, config), outputEdge));
        link.run();
        // Giving the output edge a surface and idling the looper lets the link finish and hand an
        // OutputFutureFactory to outputs.
        outputEdge.settableSurface.setSurface(null);
        shadowOf(Looper.getMainLooper()).idle();
        OutputFutureFactory output = (OutputFutureFactory) outputs.get(0);
        assertSame(camera, output.primary.camera);
        // The second output gets no camera because its input has no camera transform.
        assertNull(output.secondary.camera);
        // Linking the same edge again is refused.
        assertEquals("Consumer can only be linked once.", assertThrows(IllegalStateException.class, link::run).getMessage());
        outputEdge.closed = true;
        // Once the edge is closed, the closed error is reported even though it is also linked, so
        // the closed check runs first.
        assertEquals("Edge is already closed.", assertThrows(IllegalStateException.class, link::run).getMessage());
    }

    // Unset or non-positive fields are named.
    @Test
    public void buildsValidatedValues() {
        // Builder role with every field unset.
        PluginHandler builder = new PluginHandler((CameraHandle) null, null, null);
        // Missing properties are named in order, separated by spaces.
        assertEquals("Missing required properties: bitrate sampleRate",
                assertThrows(IllegalStateException.class, builder::buildAudioSpec).getMessage());
        builder.primary = 1;
        builder.secondary = 44100;
        builder.tertiary = 48000;
        // Even with these three fields set, buildOutputConfig still reports surfaceGroupId and
        // dynamicRange as missing.
        assertEquals("Missing required properties: surfaceGroupId dynamicRange",
                assertThrows(IllegalStateException.class, builder::buildOutputConfig).getMessage());
        builder.quaternary = 0;
        // 0 and -1 are both non-positive, so buildAudioSettings names channelCount and audioFormat
        // and throws IllegalArgumentException instead.
        builder.context = -1;
        assertEquals("Required settings missing or non-positive: channelCount audioFormat",
                assertThrows(IllegalArgumentException.class, builder::buildAudioSettings).getMessage());
    }
}
