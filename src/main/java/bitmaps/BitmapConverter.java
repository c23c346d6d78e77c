/*
 * Compresses a packet's Bitmap to JPEG bytes at the request's quality and keeps the request paired
 * with the result.
 */
package bitmaps;

import android.graphics.Bitmap;
import android.util.Pair;

import java.io.ByteArrayOutputStream;

import app.proxy.ProcessingRequest;

public final class BitmapConverter {
    // Only kind 1 (Bitmap to JPEG) is used.
    public final int kind;

    public BitmapConverter(int kind) {
        this.kind = kind;
    }

    public Pair<ProcessingRequest, Object> apply(Pair<ProcessingRequest, Object> packet) {
        // Compresses into memory; toByteArray returns a fresh copy of the stream's contents.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) packet.second).compress(Bitmap.CompressFormat.JPEG, packet.first.jpegQuality, out);
        return Pair.create(packet.first, out.toByteArray());
    }
}
