/*
 * Checks that the PlatformCompat wrappers pass their calls through to the Android APIs under
 * Robolectric. The calls covered are configuring an ImageReader builder, registering a back
 * callback, surface and fence calls, a package lookup, and reading a USB device extra from an
 * Intent. The test class itself acts as the OnBackInvokedDispatcher, so the registration shows up
 * in a field.
 */
package app.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.hardware.usb.UsbDevice;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest implements OnBackInvokedDispatcher {
    /**
     * Holds the last registration as "priority callback"; it stays null until
     * registerOnBackInvokedCallback runs.
     */
    private String registered;

    @Override
    public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback) {
        registered = priority + " " + callback;
    }

    /**
     * Left empty because no assertion in this class looks at unregistration.
     */
    @Override
    public void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback) {
    }

    // Reader of 4 or 7, back callback at 0, engine calls, unknown package, device extra.
    @Test
    public void wrapsPlatformCalls() {
        ImageReader.Builder builder = PlatformCompat.createImageReaderBuilder(640, 480);
        PlatformCompat.configureImageFormat(builder);
        PlatformCompat.configureUsage(builder);
        PlatformCompat.setMaxImagesFour(builder);
        // Format, usage and the cap of 4 are read back from the built reader, so each setter must
        // have reached the same builder before build.
        ImageReader reader = builder.build();
        assertEquals(34, reader.getImageFormat());
        assertEquals(256L, reader.getUsage());
        assertEquals(4, reader.getMaxImages());
        // The same builder is reused and built again, so the later setting wins: the cap goes from
        // 4 to 7.
        PlatformCompat.setMaxImagesSeven(builder);
        assertEquals(7, builder.build().getMaxImages());
        OnBackInvokedCallback callback = () -> {
        };
        PlatformCompat.registerBackCallback(this, callback);
        // The wrapper must register at priority 0, which is the number in front of the callback's
        // text.
        assertEquals("0 " + callback, registered);
        PlatformCompat.setSurfaceHidden(new SurfaceControl.Builder());
        // An empty fence has nothing to wait on, so the call only has to return.
        PlatformCompat.awaitFence(SyncFence.createEmpty());
        PlatformCompat.doNothing();
        // "no.such" is not installed, so the lookup with the wrapper's flags throws
        // NameNotFoundException instead of returning null.
        assertThrows(PackageManager.NameNotFoundException.class, () -> PlatformCompat.queryPackageInfo(
                RuntimeEnvironment.getApplication().getPackageManager(), "no.such", PlatformCompat.getPackageInfoFlags()));
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        Intent intent = new Intent().putExtra("device", device);
        assertSame(device, PlatformCompat.getUsbDeviceExtra(intent));
        // The "device" extra here is an Intent rather than a UsbDevice, so the getter returns null
        // for the wrong type instead of throwing.
        assertNull(PlatformCompat.getUsbDeviceExtra(new Intent().putExtra("device", intent)));
    }
}
