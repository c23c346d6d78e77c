package scanner.bridge;

import static java.util.List.of;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import barcode.BarcodeSession;
import events.ScannerChannel;
import java.util.ArrayList;
import lang.Done;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import result.ScanOutcome;

@RunWith(RobolectricTestRunner.class)
public class ScannerForwardingTest {
    @Test // SCN-17
    public void sendsBarcodesWithImage() {
        var got = new ArrayList<String>();
        var s = new BarcodeSession();
        s.channel = new ScannerChannel(new channels.StreamSink() {
            public void success(Object e) { got.add(e.toString()); }
            public void error(String c, String m, Object d) {}
            public void endOfStream() {}
        });
        s.callback = "cb";
        byte[] img = {1, 2};
        var b = new BarcodeImageSender(s);
        b.invoke(new ArrayList<>(of("b")), img, 640, 480); b.invoke(new ArrayList<>(of("c", "d")), null, 1, 2);
        assertThrows(NullPointerException.class, () -> b.invoke(new ArrayList<>(), img, null, 2));
        assertThrows(ClassCastException.class, () -> b.invoke(new ArrayList<>(), "x", 1, 2));
        assertEquals(of("{name=barcode, data=[b], image={bytes=" + img + ", width=640.0, height=480.0}}",
                "{name=barcode, data=[c, d], image={bytes=null, width=1.0, height=2.0}}"), got);
        assertEquals("cb", s.callback);
    }

    @Test // SCN-18
    public void forwardsOnMainThread() {
        var cb = new DispatchTaskTest.Cb();
        var o = new ScanOutcome(of("b"), null, null, null);
        assertSame(Done.INSTANCE, new MainThreadForwarder(cb, 1).invoke(new CameraException()));
        assertSame(Done.INSTANCE, new MainThreadForwarder(cb, 0).invoke(o));
        new MainThreadForwarder(cb, 2).invoke(new NoCameraException());
        assertThrows(ClassCastException.class, () -> new MainThreadForwarder(cb, 0).invoke(new CameraException()));
        assertThrows(ClassCastException.class, () -> new MainThreadForwarder(cb, 1).invoke(o));
        assertEquals(of(), cb.l);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(of("MOBILE_SCANNER_CAMERA_ERROR|null|An error occurred when opening the camera.", "s{name=barcode, data=[b]}",
                "MOBILE_SCANNER_NO_CAMERA_ERROR|null|No cameras available."), cb.l);
    }
}
