/*
 * Pairs each image that arrives from an ImageReader with the request the node is waiting on, and
 * sends both down the node's image edge. The node's pending slot is the shared state: a request
 * stored there claims the next image. The slot is cleared before forwarding, so each request gets
 * exactly one image. Images that arrive with nothing pending are closed.
 */
package imagecapture;

import android.media.Image;
import android.media.ImageReader;

import app.proxy.NodeData;
import app.proxy.ProcessingRequest;
import camera.ImageInfo;
import camera.ImageProxy;
import capture.NodeState;
import core.TagBundle;

public final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
    // Only kind 0 is used.
    public final int kind;
    public final NodeState node;

    public ImageAvailableHandler(int kind, NodeState node) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // acquireNextImage returns null when no image is queued, so a spurious callback does
        // nothing.
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        AndroidImage proxy = new AndroidImage(image);
        ProcessingRequest request = (ProcessingRequest) node.pending;
        // An image no request waits for is closed so the reader can reuse its slot.
        if (request == null) {
            proxy.close();
            return;
        }
        node.pending = null;
        node.output.imageEdge.listener.accept(new NodeData(request, proxy));
    }

    // SharedAdapter reads the pixels through image.
    static final class AndroidImage implements ImageProxy {
        final Image image;
        final TagBundle tags = new TagBundle();

        AndroidImage(Image image) {
            this.image = image;
        }

        @Override
        public void close() {
            image.close();
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> tags;
        }

        @Override
        public int getFormat() {
            return image.getFormat();
        }
    }
}
