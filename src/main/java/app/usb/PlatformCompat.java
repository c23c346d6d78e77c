/*
 * Static wrappers that apply fixed settings to newer Android platform APIs. They cover ImageReader
 * builders (private format, GPU-sampled usage, four or seven max images), PackageManager flag
 * objects, typed intent extras, sync fences, SurfaceControl and View options, and back-navigation
 * callbacks. Each method makes one platform call with hard-coded arguments, and the class holds no
 * state.
 */
package app.usb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.hardware.usb.UsbDevice;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class PlatformCompat {
    public static void configureImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void configureUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setMaxImagesFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        // A flag value of 0 asks for no optional package data.
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static Object getUsbDeviceExtra(Intent intent) {
        // Reads the UsbDevice stored under the "device" key through the class-typed overload and
        // returns it as Object, or null when the intent has no such extra.
        return intent.getParcelableExtra("device", UsbDevice.class);
    }

    public static void doNothing() {
    }

    public static void queryPackageInfo(PackageManager packageManager, String packageName,
                                        PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        // The returned PackageInfo is discarded, so the call's only visible effect is throwing
        // NameNotFoundException when the package cannot be found.
        packageManager.getPackageInfo(packageName, flags);
    }

    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }

    public static void setMaxImagesSeven(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static void setSurfaceHidden(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static PackageManager.PackageInfoFlags getPackageInfoFlagsLarge() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
