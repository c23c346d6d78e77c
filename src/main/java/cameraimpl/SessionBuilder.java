/*
 * Owns one CaptureConfigBuilder, created together with the builder and kept for its lifetime.
 */
package cameraimpl;

public class SessionBuilder {
    public final CaptureConfigBuilder captureBuilder = new CaptureConfigBuilder();
}
