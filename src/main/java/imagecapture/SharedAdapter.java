/*
 * Turns a captured image packet into JPEG bytes for the capture pipeline and keeps the request
 * alongside them. YUV_420_888 frames are repacked to NV21 by ImageUtil and compressed with
 * YuvImage. Any other format is treated as already encoded, and the bytes of its first plane are
 * copied out. The two constructors decide what primary holds, but apply never reads kind or
 * primary.
 */
package imagecapture;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import api.FlutterApiBridge;
import app.proxy.ProcessingRequest;
import imaging.ImageUtil;
import quirks.QuirkRegistry;

public final class SharedAdapter {
    // 19: pigeon API adapter; 0: JPEG converter of the capture pipeline.
    public final int kind;
    // The FlutterApiBridge for kind 19, the QuirkRegistry for kind 0.
    public final Object primary;

    public SharedAdapter(int kind, FlutterApiBridge bridge) {
        this.kind = kind;
        this.primary = bridge;
    }

    public SharedAdapter(QuirkRegistry quirks) {
        this.kind = 0;
        this.primary = quirks;
    }

    // Image packet -> JPEG bytes packet. A YUV image is compressed at full quality; the stage
    // re-encodes it at the request's quality.
    public Pair<ProcessingRequest, Object> apply(Pair<ProcessingRequest, Object> packet) {
        // The packet must carry an AndroidImage from ImageAvailableHandler, and the image is not
        // closed here.
        Image image = ((ImageAvailableHandler.AndroidImage) packet.second).image;
        byte[] bytes;
        if (image.getFormat() == ImageFormat.YUV_420_888) {
            int w = image.getWidth();
            int h = image.getHeight();
            byte[] nv21 = ImageUtil.convertPlanes(w, h, Arrays.asList(image.getPlanes()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 100, out);
            bytes = out.toByteArray();
        } else {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // remaining() sizes the copy from the buffer's position to its limit, and get advances
            // that position.
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
        }
        return Pair.create(packet.first, bytes);
    }
}
