/*
 * Tests UsbSerialPortAdapter in four roles, each chosen by the constructor. The roles are a
 * method-channel handler for a USB serial port, a holder of client settings, a RenderScript buffer
 * sizer for YUV images, and a capture stage that matches images to requests. The same fields
 * (buffer, port, tag, channelName) carry different values in each role, so the tests cast them.
 * The test class is the FutureCompleter for capture requests. It and FakeImage append to
 * requestEvents, so the last test can check the order of closes, completions and retries.
 */
package app.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.Image;
import android.media.ImageReader;
import android.renderscript.RenderScript;

import camera.CaptureException;
import camera.ImageInfo;
import camera.ImageProxy;
import camera.ImageReaderState;
import capture.CaptureRequest;
import capture.CaptureResult;
import capture.CaptureStage;
import capture.FormatBudget;
import capture.ImageSink;
import capture.RequestCallback;
import capture.RetryQueue;
import capture.StagedImage;
import core.TagBundle;
import engine.EngineMessenger;
import function.Consumer;
import future.FutureCompleter;
import futures.CompletedFuture;
import io.ably.lib.rest.SlotPair;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import messaging.ChannelReply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import request.SerialRequest;
import serial.SerialConnection;
import serial.UsbSerialPort;
import yuv.YuvPlanes;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortAdapterTest implements FutureCompleter {
    /**
     * The channel name ends with the port index 2 given to the constructor; another index would
     * register under another name and invoke would find no handler.
     */
    private static final String CHANNEL = "usb_serial/UsbSerialPortAdapter/2";
    private final EngineMessenger messenger = new EngineMessenger();
    private final UsbSerialPort port = new UsbSerialPort("device");
    /**
     * Ordered log shared by future completions, image closes and the request and retry consumers;
     * runsCaptureStage asserts the whole sequence.
     */
    private final List<Object> requestEvents = new ArrayList<>();

    @Override
    public boolean set(Object value) {
        // The list's add always returns true, and that becomes the value set reports.
        return requestEvents.add("result set");
    }

    @Override
    public boolean setException(Throwable exception) {
        return requestEvents.add("result failed");
    }

    /**
     * Sends a method call through the in-process messenger as the Dart side would, and returns the
     * recorded reply.
     */
    private ChannelReply invoke(String method, Map<String, Object> arguments) {
        return messenger.invokeMethod(CHANNEL, method, arguments);
    }

    /**
     * Minimal image: the test fills its tag bundle to make the capture stage accept it, and logs
     * close so dropped images show up in requestEvents.
     */
    private class FakeImage implements ImageProxy {
        private final TagBundle tagBundle = new TagBundle();

        @Override
        public void close() {
            requestEvents.add("image closed");
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> tagBundle;
        }

        @Override
        public int getFormat() {
            // Same value as the FormatBudget passed to the CaptureStage in runsCaptureStage.
            return 256;
        }
    }

    // The adapter serves port 2; a listen sets the sink, a cancel clears it.
    @Test
    public void servesPortToDart() {
        UsbSerialPortAdapter adapter = new UsbSerialPortAdapter(messenger, 2, port);
        // Building the adapter is enough to register it as the method handler for its channel.
        assertSame(adapter, messenger.methodHandlers.get(CHANNEL));
        // Listening on the "/stream" subchannel returns the sink the adapter keeps in buffer;
        // cancelling sets buffer back to null.
        assertSame(messenger.listen(CHANNEL + "/stream", null), adapter.buffer);
        messenger.cancel(CHANNEL + "/stream", null);
        assertNull(adapter.buffer);
        // Unknown methods are answered with notImplemented rather than an error.
        assertEquals("notImplemented", invoke("foo", null).outcome);
    }

    // Open queues the read, or nothing without a connection; written bytes reach the writer,
    // null or empty data nothing; the setters reach the port.
    @Test
    public void opensWritesAndConfiguresPort() throws InterruptedException {
        new UsbSerialPortAdapter(messenger, 2, port);
        // A successful open replies true and leaves one read request queued on the port's
        // connection.
        assertEquals(true, invoke("open", null).result);
        SerialRequest readRequest = ((SerialConnection) port.connection).readRequest;
        assertSame(((SlotPair) port.buffers).first, readRequest.buffer);
        // The read targets the first buffer of the pair with a length of 16384.
        assertEquals(16384, readRequest.length);
        byte[] data = new byte[10000];
        // The marker in the last of the 10000 bytes makes a truncated write fail the array
        // comparison.
        data[9999] = 9;
        invoke("write", Map.of("data", data));
        // The written bytes may arrive after invoke returns, so poll up to 300 times at 10 ms
        // (about 3 s) until all 10000 have arrived.
        for (int i = 0; i < 300 && port.written.size() < 10000; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(data, port.written.toByteArray());
        // Empty data and missing arguments both still reply true without writing anything.
        assertEquals(true, invoke("write", Map.of("data", new byte[0])).result);
        assertEquals(true, invoke("write", null).result);
        invoke("setDTR", Map.of("value", true));
        // setDTR leaves a log line under the adapter's tag that gives the value it applied.
        assertEquals("set DTR to true", ShadowLog.getLogsForTag("UsbSerialPortAdapter").get(0).msg);
        invoke("setFlowControl", Map.of("flowControl", 3));
        // Port parameters come as one map; the assertions below only read back the flow control
        // (3) and the baud rate (115200).
        invoke("setPortParameters", Map.of("baudRate", 115200, "dataBits", 8, "stopBits", 1, "parity", 0));
        assertEquals(3, port.flowControl);
        assertEquals(115200, port.baudRate);
        // Unlike write, setRTS with no arguments lets the NullPointerException out of invoke
        // instead of replying.
        assertThrows(NullPointerException.class, () -> invoke("setRTS", null));
        assertEquals(true, invoke("close", null).result);
        // A port whose open succeeds without a device; registering it under the same channel
        // replaces the first adapter, and open must still reply true.
        new UsbSerialPortAdapter(messenger, 2, new UsbSerialPort(null) {
            @Override
            public boolean open() {
                return true;
            }
        });
        assertEquals(true, invoke("open", null).result);
    }

    // Port is a read-only view of the set, buffer a copy; a null set gives an empty one.
    @Test
    public void holdsClientSettings() {
        Set<String> scopes = new HashSet<>(List.of("a"));
        // Settings role: the arguments are the scope set, a tag and a name.
        UsbSerialPortAdapter settings = new UsbSerialPortAdapter(scopes, "tag", "name");
        scopes.add("b");
        // Adding "b" after construction shows through port, so port is a view of the caller's set;
        // buffer kept only "a", so it was copied.
        assertEquals(Set.of("a", "b"), settings.port);
        assertEquals(Set.of("a"), settings.buffer);
        // The view refuses changes of its own.
        assertThrows(UnsupportedOperationException.class, () -> ((Set<String>) settings.port).add("c"));
        // A null scope set becomes an empty set, not null.
        assertEquals(Set.of(), new UsbSerialPortAdapter(null, "tag", null).port);
    }

    // Stale before allocating, not after; another YUV format is stale.
    @Test
    public void sizesRenderScriptBuffers() {
        UsbSerialPortAdapter converter = new UsbSerialPortAdapter();
        // In the converter role, tag holds the RenderScript context used for allocations.
        converter.tag = RenderScript.create(RuntimeEnvironment.getApplication());
        ImageReader reader = ImageReader.newInstance(640, 480, 35, 1);
        // Posting one blank canvas gives the 640×480 reader a frame to acquire.
        reader.getSurface().unlockCanvasAndPost(reader.getSurface().lockCanvas(null));
        Image image = reader.acquireNextImage();
        YuvPlanes yuvPlanes = new YuvPlanes();
        yuvPlanes.yuvFormat = 17;
        // 460800 bytes is 640 × 480 = 307200 plus half that again.
        yuvPlanes.buffer = ByteBuffer.allocate(460800);
        // Nothing has been allocated yet, so any image counts as stale.
        assertTrue(converter.isAllocationStale(image, yuvPlanes));
        converter.allocateBuffers(image, yuvPlanes);
        // The byte buffer is sized to the plane buffer's 460800 capacity.
        assertEquals(460800, ((byte[]) converter.buffer).length);
        assertFalse(converter.isAllocationStale(image, yuvPlanes));
        // Changing yuvFormat from 17 to 35 makes the allocation stale again, even though the size
        // is unchanged.
        yuvPlanes.yuvFormat = 35;
        assertTrue(converter.isAllocationStale(image, yuvPlanes));
    }

    // No reader or free image refuses a start; stray and aborted images are closed; a tagged
    // one is passed on; a failure is retried.
    @Test
    public void runsCaptureStage() {
        UsbSerialPortAdapter captureNode = new UsbSerialPortAdapter();
        // The request runs its callbacks inline through Runnable::run and reports through
        // requestEvents, so events land in call order.
        CaptureRequest request = new CaptureRequest(Runnable::run, 1, (Consumer) requestEvents::add);
        RequestCallback state = new RequestCallback(request, new RetryQueue(requestEvents::add), this);
        // Stage id 7 with tag key "key" and accepted value 1; the later result with id 7 refers to
        // this stage.
        CaptureStage stage = new CaptureStage(7, "key", state, List.of(1), new FormatBudget(256), new CompletedFuture(2, null));
        // No reader has been set yet, so starting is refused.
        assertThrows(IllegalStateException.class, () -> captureNode.startCapture(stage));
        ImageReaderState readerState = new ImageReaderState(ImageReader.newInstance(640, 480, 256, 4));
        // All 4 of the reader's images are acquired, leaving none free, so the start is refused
        // again.
        readerState.acquiredCount = 4;
        captureNode.channelName = readerState;
        assertThrows(IllegalStateException.class, () -> captureNode.startCapture(stage));
        readerState.acquiredCount = 3;
        List<Object> sunk = new ArrayList<>();
        captureNode.buffer = new ImageSink(sunk::add);
        FakeImage image = new FakeImage();
        // This image arrives before any stage has started.
        captureNode.onImageAcquired(image);
        captureNode.startCapture(stage);
        // A stage is running now, but the image has no "key" tag yet.
        captureNode.onImageAcquired(image);
        image.tagBundle.tagMap.put("key", 1);
        // With "key" set to 1, a value the stage lists, the image is passed to the sink wrapped in
        // a StagedImage.
        captureNode.onImageAcquired(image);
        assertSame(image, ((StagedImage) sunk.get(0)).image);
        captureNode.tag = stage;
        // A failed result for id 7 goes to the stage held in tag.
        captureNode.onCaptureResult(new CaptureResult(7, new CaptureException("failed")));
        // Expected order: two image closes, the start, the success and failure completions, and
        // finally the request itself, queued again for retry.
        assertEquals(List.of("image closed", "image closed", "capture started", "result set", "result failed", request),
                requestEvents);
    }
}
