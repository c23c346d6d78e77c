/*
 * Decodes the encoded bytes in a request/data pair into a bitmap and passes the request along
 * unchanged.
 */
package decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import app.proxy.ProcessingRequest;

public final class ImageDecoder {
    // Only kind 1 (JPEG bytes) is used.
    public final int kind;

    public ImageDecoder(int kind) {
        this.kind = kind;
    }

    public Pair<ProcessingRequest, Object> apply(Pair<ProcessingRequest, Object> packet) {
        // The packet's second element must be a byte array, or the cast throws ClassCastException.
        byte[] bytes = (byte[]) packet.second;
        // decodeByteArray returns null instead of throwing when the bytes cannot be decoded, so
        // the check below turns that case into an exception.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("Failed to decode JPEG.");
        }
        return Pair.create(packet.first, bitmap);
    }
}
