/*
 * Thin factory over ImageReader.newInstance taking size, pixel format and the maximum images held.
 */
package util;

import android.media.ImageReader;

public final class ImageReaders {
    private ImageReaders() {
    }

    public static ImageReader createIsolated(int width, int height, int format, int maxImages) {
        return ImageReader.newInstance(width, height, format, maxImages);
    }
}
