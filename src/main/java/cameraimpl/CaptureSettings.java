/*
 * Capture config settings with options for JPEG quality and rotation; the values live in its own
 * CaptureOptions map.
 */
package cameraimpl;

public class CaptureSettings {
    public static final ConfigOption QUALITY_OPTION = new ConfigOption("camerax.core.captureConfig.jpegQuality", Integer.class);
    public static final ConfigOption ROTATION_OPTION = new ConfigOption("camerax.core.captureConfig.rotation", Integer.class);

    public final CaptureOptions options = new CaptureOptions();
}
