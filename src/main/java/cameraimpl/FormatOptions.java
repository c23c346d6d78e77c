/*
 * Declares two Integer-valued image capture options, output format and image format, each
 * identified by its string id.
 */
package cameraimpl;

public final class FormatOptions {
    public static final ConfigOption OUTPUT_FORMAT = new ConfigOption("camerax.core.imageCapture.outputFormat", Integer.class);
    public static final ConfigOption IMAGE_FORMAT = new ConfigOption("camerax.core.imageCapture.imageFormat", Integer.class);
}
