/*
 * Per-capture settings that the processing chain reads: the tracker that receives the result, an
 * optional crop rectangle and output file, and the JPEG quality used whenever the image is
 * compressed.
 */
package app.proxy;

import android.graphics.Rect;

import java.io.File;

import capture.RequestCallback;

public class ProcessingRequest {
    public final RequestCallback tracker;
    // Null keeps the whole image.
    public final Rect cropRect;
    public final int jpegQuality;
    // Null gives the result in memory.
    public final File outputFile;

    public ProcessingRequest(RequestCallback tracker, Rect cropRect, int jpegQuality, File outputFile) {
        this.tracker = tracker;
        this.cropRect = cropRect;
        this.jpegQuality = jpegQuality;
        this.outputFile = outputFile;
    }
}
