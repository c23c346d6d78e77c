package app.usb;

import static app.usb.PlatformCompat.*;
import static java.util.List.of;
import static org.junit.Assert.*;

import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.view.SurfaceControl;
import android.window.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest implements OnBackInvokedDispatcher {
    List<Object> got = new ArrayList<>();
    public void registerOnBackInvokedCallback(int n, OnBackInvokedCallback c) { got.add(n); got.add(c); }
    public void unregisterOnBackInvokedCallback(OnBackInvokedCallback c) {}

    // PC-1
    @Test public void imageReaderBuilder() {
        var b = createImageReaderBuilder(640, 480);
        configureImageFormat(b); configureUsage(b); setMaxImagesFour(b);
        var r = b.build();
        setMaxImagesSeven(b);
        assertEquals(of(640, 480, 34, 256L, 4, 7), of(r.getWidth(), r.getHeight(), r.getImageFormat(), r.getUsage(), r.getMaxImages(), b.build().getMaxImages()));
    }

    // PC-2
    @Test public void packageQueries() throws Exception {
        assertEquals(of(128L, 0L, 0L, 4096L), of(getApplicationInfoFlags().getValue(), getPackageInfoFlags().getValue(),
                getResolveInfoFlags().getValue(), getPackageInfoFlagsLarge().getValue()));
        var x = RuntimeEnvironment.getApplication();
        var pm = x.getPackageManager();
        queryPackageInfo(pm, x.getPackageName(), getPackageInfoFlagsLarge());
        assertThrows(PackageManager.NameNotFoundException.class, () -> queryPackageInfo(pm, "no.such", getPackageInfoFlags()));
    }

    // PC-3
    @Test public void usbDeviceExtra() {
        var d = Shadow.newInstanceOf(UsbDevice.class);
        var i = new Intent().putExtra("device", d);
        assertTrue(getUsbDeviceExtra(i) == d && getUsbDeviceExtra(new Intent()) == null && getUsbDeviceExtra(new Intent().putExtra("device", i)) == null);
    }

    // PC-4
    @Test public void windowAndSurfaceCalls() {
        OnBackInvokedCallback cb = () -> {};
        registerBackCallback(this, cb);
        var b = new SurfaceControl.Builder();
        setSurfaceHidden(b);
        awaitFence(ReflectionHelpers.callStaticMethod(android.hardware.SyncFence.class, "createEmpty"));
        doNothing();
        assertEquals(of(0, cb, 0), of(got.get(0), got.get(1), (int) ReflectionHelpers.getField(b, "mFlags") & 4));
    }
}
