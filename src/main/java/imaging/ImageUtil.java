/*
 * Repacks the three planes of a YUV image into one NV21 byte array.
 */
package imaging;

import android.media.Image;

import java.nio.ByteBuffer;
import java.util.List;

public final class ImageUtil {
    // planes are the Y, U and V planes of a YUV_420_888 image; the result is NV21: all Y rows,
    // then V and U interleaved at half resolution. Strides let rows carry padding and chroma
    // samples sit apart.
    public static byte[] convertPlanes(long width, long height, List<?> planes) {
        int w = (int) width;
        int h = (int) height;
        // Y takes w*h bytes and the chroma half as many again, so 640x480 gives 307200 + 153600 =
        // 460800 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        int pos = 0;
        Image.Plane y = (Image.Plane) planes.get(0);
        ByteBuffer yb = y.getBuffer();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // Each sample is read at row*rowStride + col*pixelStride, which skips row padding
                // and, with a pixel stride of 2, reads every other byte.
                out[pos++] = yb.get(row * y.getRowStride() + col * y.getPixelStride());
            }
        }
        Image.Plane u = (Image.Plane) planes.get(1);
        Image.Plane v = (Image.Plane) planes.get(2);
        ByteBuffer ub = u.getBuffer();
        ByteBuffer vb = v.getBuffer();
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                // Within each pair V is written before U, which is the order NV21 uses.
                out[pos++] = vb.get(row * v.getRowStride() + col * v.getPixelStride());
                out[pos++] = ub.get(row * u.getRowStride() + col * u.getPixelStride());
            }
        }
        return out;
    }
}
