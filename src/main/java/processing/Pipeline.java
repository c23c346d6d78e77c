/*
 * Produces JPEG snapshots of the last drawn frame using the shared Config; snapshot always returns
 * an already completed Result.
 */
package processing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

import futures.CompletedFuture;
import futures.FutureUtils;
import listenable.Result;

public class Pipeline {
    public final Config config = new Config();
    // The last frame drawn to the output; null until one is drawn.
    public Bitmap frame;

    // The last frame, rotated, as JPEG bytes.
    public Result snapshot(int quality, int rotation) {
        Bitmap source = frame;
        // frame is read once into source so the checks and the encoding use the same bitmap.
        // Before initialization, or before any frame is drawn, the result holds an
        // IllegalStateException.
        if (!config.initialized.get() || source == null) {
            return new CompletedFuture(1, new IllegalStateException("No frame to snapshot."));
        }
        Matrix matrix = new Matrix();
        // For example, rotation 90 turns a 640x480 frame into 480x640; the true filter flag
        // smooths the resampling.
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return FutureUtils.immediate(out.toByteArray());
    }
}
