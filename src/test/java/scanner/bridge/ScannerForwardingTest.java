/*
 * Checks two scanner forwarding paths under Robolectric. BarcodeImageSender writes into the
 * ScannerChannel set on a BarcodeSession, and the BufferedEventSink behind that channel keeps each
 * event so the test can compare its text. MainThreadForwarder answers a ChannelReply from the main
 * looper, so each reply is checked both before and after that looper runs.
 */
package scanner.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import barcode.BarcodeSession;
import events.ScannerChannel;
import java.util.ArrayList;
import lang.Done;
import messaging.BufferedEventSink;
import messaging.ChannelReply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import result.ScanOutcome;

@RunWith(RobolectricTestRunner.class)
public class ScannerForwardingTest {

    // One event carries the barcodes, the image bytes and the size as doubles; the callback is untouched.
    @Test
    public void sendsBarcodesWithImage() {
        BufferedEventSink sink = new BufferedEventSink();
        BarcodeSession session = new BarcodeSession();
        session.channel = new ScannerChannel(sink);
        session.callback = "pending call";
        byte[] image = {1, 2};
        new BarcodeImageSender(session).invoke(new ArrayList<>(asList("b")), image, 640, 480);
        // The expected text concatenates the array itself, which prints in its identity form, so
        // the event has to hold this very array and not a copy.
        assertEquals("[{name=barcode, data=[b], image={bytes=" + image + ", width=640.0, height=480.0}}]",
                sink.events.toString());
        assertEquals("pending call", session.callback);
    }

    // Done comes back at once; the error and the outcome reach their callbacks when the main looper runs.
    @Test
    public void forwardsOnMainThread() {
        ChannelReply errorReply = new ChannelReply();
        ChannelReply outcomeReply = new ChannelReply();
        ScanOutcome outcome = new ScanOutcome(asList("b"), null, null, null);
        // The second constructor argument is 1 for a CameraException, which ends as an error
        // reply, and 0 for a ScanOutcome, which ends as the result.
        assertSame(Done.INSTANCE, new MainThreadForwarder(errorReply, 1).invoke(new CameraException()));
        assertSame(Done.INSTANCE, new MainThreadForwarder(outcomeReply, 0).invoke(outcome));
        assertFalse(errorReply.replied || outcomeReply.replied);
        // idle() runs the work queued on the main looper, and only then are the replies filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MOBILE_SCANNER_CAMERA_ERROR", errorReply.errorCode);
        assertEquals("{name=barcode, data=[b]}", outcomeReply.result.toString());
    }
}
