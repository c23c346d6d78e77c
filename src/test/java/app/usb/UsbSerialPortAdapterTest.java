package app.usb;

import static java.util.Arrays.asList;
import static java.util.List.of;
import static org.junit.Assert.*;

import android.media.*;
import android.renderscript.*;
import camera.*;
import capture.*;
import io.ably.lib.rest.f_2;
import java.util.*;
import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import serial.*;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortAdapterTest implements future.FutureCompleter {
    static final String C = "usb_serial/UsbSerialPortAdapter/";
    engine.EngineMessenger m = new engine.EngineMessenger();
    UsbSerialPort p = new UsbSerialPort("dev");
    List<Object> ev = new ArrayList<>(), got = new ArrayList<>();
    UsbSerialPortAdapter a = new UsbSerialPortAdapter();

    Object call(int n, String op, Object... kv) {
        var args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put(kv[i], kv[i + 1]);
        var r = m.invokeMethod(C + n, op, args);
        return r.result == null ? r.outcome : r.result;
    }

    static void fails(String msg, ThrowingRunnable r) {
        assertEquals(msg, assertThrows(IllegalStateException.class, r).getMessage());
    }

    static List<String> logs(String t) {
        return ShadowLog.getLogsForTag(t).stream().map(i -> i.type + i.msg).toList();
    }

    public boolean set(Object v) { return ev.add("done"); }
    public boolean setException(Throwable t) { return ev.add("failed"); }

    CaptureStage stage(int n, RetryQueue q, int... f) {
        return new CaptureStage(7, "k", new RequestCallback(new CaptureRequest(Runnable::run, n, (function.Consumer) ev::add), q, this),
                Collections.nCopies(f.length, 1), new FormatBudget(f), new futures.CompletedFuture(2, null));
    }

    static class Img implements ImageProxy {
        core.TagBundle t = new core.TagBundle();
        boolean closed;
        public void close() { closed = true; }
        public ImageInfo getImageInfo() { return () -> t; }
        public int getFormat() { return 256; }
    }

    static Image image(int w, int h) {
        ImageReader r = ImageReader.newInstance(w, h, 35, 1);
        r.getSurface().unlockCanvasAndPost(r.getSurface().lockCanvas(null));
        return r.acquireNextImage();
    }

    // USB-1
    @Test public void servesPort() {
        a = new UsbSerialPortAdapter(m, 2, p);
        assertSame(new UsbSerialPortAdapter(m, 9, p), m.methodHandlers.get(C + "9"));
        var s = m.listen(C + "2/stream", null);
        call(2, "open"); p.receive(new byte[]{1, 2});
        ShadowLooper.idleMainLooper();
        m.cancel(C + "2/stream", null);
        assertEquals(asList(a, "notImplemented", 1, (byte) 2, null),
                asList(m.streamHandlers.get(C + "2/stream"), call(2, "foo"), s.events.size(), ((byte[]) s.events.get(0))[1], a.buffer));
    }

    // USB-2
    @Test public void opensAndConfigures() {
        a = new UsbSerialPortAdapter(m, 2, p);
        assertEquals(true, call(2, "open"));
        SerialConnection c = (SerialConnection) p.connection;
        assertEquals(of(a.callback, ((f_2) p.buffers).l, 16384), of(c.readCallback, c.readRequest.buffer, c.readRequest.length));
        call(2, "setDTR", "value", true); call(2, "setDTR", "value", false);
        call(2, "setRTS", "value", true); call(2, "setFlowControl", "flowControl", 3);
        assertEquals("success", call(2, "setPortParameters", "baudRate", 115200, "dataBits", 8, "stopBits", 1, "parity", 0));
        assertEquals(of(false, true, 3, 115200, 8, 1, 0), of(p.dtr, p.rts, p.flowControl, p.baudRate, p.dataBits, p.stopBits, p.parity));
        assertEquals(of("6set DTR to true", "6set DTR to false"), logs("UsbSerialPortAdapter"));
        assertThrows(NullPointerException.class, () -> call(2, "setRTS"));
        assertEquals(true, call(2, "close"));
        new UsbSerialPortAdapter(m, 3, new UsbSerialPort(null) { public boolean open() { return true; } });
        new UsbSerialPortAdapter(m, 4, new UsbSerialPort(null));
        assertEquals(asList(null, true, false), asList(p.connection, call(3, "open"), call(4, "open")));
    }

    // USB-3
    @Test public void writes() throws Exception {
        new UsbSerialPortAdapter(m, 2, p);
        call(2, "open");
        var d = new byte[10000];
        d[9999] = 9;
        call(2, "write", "data", d);
        for (int i = 0; i < 300 && p.written.size() < 10000; i++) Thread.sleep(10);
        assertArrayEquals(d, p.written.toByteArray());
        var w = new app.bridge.DispatchWrapper(0, null, null);
        var b = new buffer.SegmentBuffer();
        w.buffer = b;
        b.writableSegment().limit = 8190;
        p.buffers = new f_2(null, w);
        call(2, "write", "data", new byte[]{1, 2, 3});
        assertEquals(of(true, true), of(call(2, "write", "data", new byte[0]), call(2, "write")));
        assertEquals(of(8192, 1, 3, 3L), of(b.head.limit, b.head.next.limit, (int) b.head.next.data[0], b.size));
    }

    // USB-4
    @Test public void clientSettings() {
        Set<String> s = new HashSet<>(of("a"));
        UsbSerialPortAdapter c = new UsbSerialPortAdapter(s, "t", "n"), n = new UsbSerialPortAdapter(null, "u", null);
        s.add("b");
        assertEquals(of(Set.of("a", "b"), Set.of("a"), client.ClientOptions.DEFAULT, "t", "n", Set.of(), Set.of()),
                of(c.port, c.buffer, c.handler, c.tag, c.channelName, n.port, n.buffer));
        assertThrows(UnsupportedOperationException.class, () -> ((Set) c.port).add("c"));
    }

    // USB-5
    @Test public void renderScriptBuffers() {
        a.tag = RenderScript.create(RuntimeEnvironment.getApplication());
        var i = image(640, 480);
        var y = new yuv.YuvPlanes();
        y.yuvFormat = 17;
        y.buffer = java.nio.ByteBuffer.allocate(460800);
        assertTrue(a.isAllocationStale(i, y));
        a.allocateBuffers(i, y);
        Type t = ((Allocation) a.handler).getType(), c = ((Allocation) a.callback).getType();
        assertEquals(of(460800, 640, 480, 17, 640, 480), of(((byte[]) a.buffer).length, t.getX(), t.getY(), t.getYuv(), c.getX(), c.getY()));
        assertEquals(of(false, true), of(a.isAllocationStale(i, y), a.isAllocationStale(image(320, 240), y)));
        y.yuvFormat = 35;
        assertTrue(a.isAllocationStale(i, y));
    }

    // USB-6
    @Test public void captureStage() {
        CaptureStage s1 = stage(0, null, 256);
        fails("The ImageReader is not initialized.", () -> a.startCapture(s1));
        var rs = new ImageReaderState(ImageReader.newInstance(640, 480, 256, 4));
        a.channelName = rs; rs.acquiredCount = 4;
        fails("Too many acquire images. Close image to be able to process next.", () -> a.startCapture(s1));
        rs.acquiredCount = 3; assertEquals(1, a.getPendingImages());
        fails("only one capture stage is supported.", () -> a.startCapture(stage(0, null, 256, 256)));
        a.buffer = new ImageSink(got::add);
        Img stray = new Img(), aborted = new Img(), img = new Img();
        img.t.tagMap.put("k", 1);
        a.onImageAcquired(stray); a.startCapture(s1); a.onImageAcquired(aborted);
        assertEquals(of("5Discarding ImageProxy which was inadvertently acquired: " + stray,
                "5Discarding ImageProxy which was acquired for aborted request"), logs("CaptureNode"));
        assertTrue(stray.closed && aborted.closed && got.isEmpty() && a.tag == s1);
        s1.status = 50; a.onImageAcquired(img);
        var si = (StagedImage) got.get(0);
        assertTrue(si.stage == s1 && si.image == img && !img.closed && s1.state.captureCompleted);
        assertEquals(asList(null, 100, of("capture started", "done")), asList(a.tag, s1.status, ev));
        a.handler = new CaptureGroup(of(1, 2));
        CaptureStage st = stage(0, null, 256, 256);
        a.tag = st; st.status = -1; a.onImageAcquired(img);
        assertSame(st, a.tag);
        a.onImageAcquired(img);
        a.tag = st = stage(0, null, 256); st.state.aborted = true; a.onImageAcquired(img);
        assertEquals(asList(null, 4, 4, false), asList(a.tag, got.size(), ev.size(), st.state.captureCompleted));
    }

    // USB-6: failures retried or reported
    @Test public void captureFailure() {
        var q = new RetryQueue(got::add);
        var e = new CaptureException("x");
        var r = new CaptureResult(7, e);
        CaptureStage st = stage(1, q, 256);
        a.tag = st; st.state.aborted = true; a.onCaptureResult(r);
        st.state.aborted = false; a.onCaptureResult(new CaptureResult(8, e));
        q.requests.add(new CaptureRequest(null, 0, null));
        a.onCaptureResult(r);
        assertEquals(of(0, st.state.request, "failed"), of(st.state.request.remainingRetries, got.get(0), ev.get(0)));
        a.tag = stage(0, q, 256); a.onCaptureResult(r);
        assertEquals(of("failed", e, "failed"), ev);
        assertEquals(of("3Add a new request for retrying."), logs("TakePictureManagerImpl"));
    }
}
