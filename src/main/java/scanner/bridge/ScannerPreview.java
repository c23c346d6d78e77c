/*
 * Mutable holder for two untyped preview objects and a Flutter texture entry.
 */
package scanner.bridge;

import io.flutter.view.TextureRegistry;

public final class ScannerPreview {
    public Object primary;
    public Object secondary;
    public TextureRegistry.SurfaceTextureEntry textureEntry;
}
