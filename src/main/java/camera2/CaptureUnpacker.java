/*
 * Defines how capture options become entries in a capture config builder.
 */
package camera2;

import cameraimpl.CaptureConfigBuilder;
import cameraimpl.CaptureOptions;

// Each use case supplies its own: copies the config's capture options into the builder.
public interface CaptureUnpacker {
    void unpack(CaptureOptions config, CaptureConfigBuilder builder);
}
