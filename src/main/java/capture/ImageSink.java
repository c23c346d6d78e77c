/*
 * Wraps the Consumer given at construction as its image consumer.
 */
package capture;

import function.Consumer;

public class ImageSink {
    public final Consumer imageConsumer;

    public ImageSink(Consumer imageConsumer) {
        this.imageConsumer = imageConsumer;
    }
}
