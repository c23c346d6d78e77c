/*
 * Runs each captured image through a chain of converters, each taking and returning a (request,
 * value) Pair. The chain does input conversion and JPEG handling, then optional decoding, cropping
 * and re-encoding. processMain and processPostview share one process method. The postview path
 * stops after cropping and hands the bitmap to the app callback, while the main path completes the
 * tracker's result. The converter fields are public and can be replaced, and bitmapEncoder stays
 * null unless it is set.
 */
package app.proxy;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.concurrent.Executor;

import androidx.camera.core.imagecapture.JpegImage2Result;
import bitmaps.BitmapConverter;
import capture.CaptureRequest;
import capture.RequestCallback;
import cropping.BitmapCropper;
import decoding.ImageDecoder;
import disk.DiskWriter;
import encoding.BitmapEncoder;
import function.Consumer;
import imagecapture.SharedAdapter;
import packets.InputConverter;
import quirks.QuirkRegistry;

// Turns captured images into results: a file when the request names one, else the converted packet.
public class ProcessingNode {
    public final Executor executor;
    public final QuirkRegistry quirks = QuirkRegistry.INSTANCE;
    // No JPEG metadata quirk is registered for any device, so only YUV input is re-encoded.
    public final boolean hasJpegQuirk = false;
    public Object inputEdge;
    // The default chain; the capture node installs its own.
    public InputConverter inputConverter = new InputConverter();
    public SharedAdapter jpegConverter = new SharedAdapter(quirks);
    public BitmapCropper bitmapCropper = new BitmapCropper(1);
    public DiskWriter diskWriter = new DiskWriter();
    public ImageDecoder imageDecoder = new ImageDecoder(1);
    public JpegImage2Result resultConverter = new JpegImage2Result();
    public BitmapConverter bitmapConverter = new BitmapConverter(1);
    // Set for YUV input or the JPEG quirk: the image is then always re-encoded.
    public BitmapEncoder bitmapEncoder;

    public ProcessingNode(Executor executor) {
        this.executor = executor;
    }

    public void processMain(NodeData data) {
        process(data, false);
    }

    // The postview is a cropped Bitmap handed to the app callback; the result waits for the main image.
    public void processPostview(NodeData data) {
        process(data, true);
    }

    /**
     * Steps run in this order: abort check, conversions, then result. The image is closed in
     * finally on every path, including abort and failure.
     */
    private void process(NodeData data, boolean postview) {
        ProcessingRequest request = data.request;
        RequestCallback tracker = request.tracker;
        try {
            // An aborted request produces neither a result nor an exception, but finally still
            // closes its image.
            if (tracker.aborted) {
                return;
            }
            Pair<ProcessingRequest, Object> packet = jpegConverter.apply(inputConverter.apply(data));
            // The image is decoded for the postview, for re-encoding or for a crop. For example,
            // the main path with no crop and no encoder keeps the converted packet as it is.
            if (postview || bitmapEncoder != null || request.cropRect != null) {
                packet = bitmapCropper.apply(imageDecoder.apply(packet));
                if (postview) {
                    CaptureRequest app = tracker.request;
                    Object bitmap = packet.second;
                    // packet is reassigned later, so the lambda captures the effectively final
                    // local bitmap instead.
                    app.callbackExecutor.execute(() -> ((Consumer) app.appCallback).accept(bitmap));
                    return;
                }
                // With an encoder, the bitmap is encoded at the request's JPEG quality. Otherwise
                // BitmapConverter compresses it, reading the same quality from the request.
                packet = bitmapEncoder != null
                        ? Pair.create(request, bitmapEncoder.encode((Bitmap) packet.second, request.jpegQuality))
                        : bitmapConverter.apply(packet);
            }
            // With an output file, the disk writer's second value becomes the result; otherwise
            // resultConverter builds the result from the packet.
            tracker.resultCompleter.set(request.outputFile != null ? diskWriter.apply(packet).second : resultConverter.apply(packet));
        } catch (Exception e) {
            // Postview failures are dropped, so they cannot fail the result that belongs to the
            // main image.
            if (!postview) {
                tracker.resultCompleter.setException(e);
            }
        } finally {
            data.image.close();
        }
    }
}
