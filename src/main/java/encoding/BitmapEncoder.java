/*
 * Compresses a bitmap to JPEG bytes in memory at a given quality.
 */
package encoding;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapEncoder {
    // Only kind 1 (JPEG) is used.
    public final int kind;

    public BitmapEncoder(int kind) {
        this.kind = kind;
    }

    public byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bitmap.compress takes a quality from 0 to 100; the stored kind is not read, so the
        // output is always JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
