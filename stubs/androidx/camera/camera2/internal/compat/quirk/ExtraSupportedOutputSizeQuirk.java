// Stand-in for the CameraX quirk of the same name: a marker that is present in QuirkRegistry only on affected devices.
package androidx.camera.camera2.internal.compat.quirk;

public class ExtraSupportedOutputSizeQuirk {
}
