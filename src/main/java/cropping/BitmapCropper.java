/*
 * Crops the bitmap in a request/image pair to the request's crop rectangle and passes the request
 * along unchanged.
 */
package cropping;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Pair;

import app.proxy.ProcessingRequest;

public final class BitmapCropper {
    // Only kind 1 (Bitmap) is used.
    public final int kind;

    public BitmapCropper(int kind) {
        this.kind = kind;
    }

    // No crop rect keeps the whole image.
    public Pair<ProcessingRequest, Object> apply(Pair<ProcessingRequest, Object> packet) {
        Rect r = packet.first.cropRect;
        if (r == null) {
            return packet;
        }
        // createBitmap takes left, top, width and height, so a rect of (10,20)-(110,70) yields a
        // 100x50 bitmap; a rect reaching past the bitmap's edges makes createBitmap throw.
        return Pair.create(packet.first, Bitmap.createBitmap((Bitmap) packet.second, r.left, r.top, r.width(), r.height()));
    }
}
