/*
 * Declares the use case option for the capture config unpacker, typed as Object.
 */
package cameraimpl;

public final class UseCaseOptions {
    public static final ConfigOption CAPTURE_UNPACKER = new ConfigOption("camerax.core.useCase.captureConfigUnpacker", Object.class);
}
