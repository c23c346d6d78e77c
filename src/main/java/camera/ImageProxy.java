/*
 * Image handle that must be closed; close is redeclared so it throws no checked exception.
 */
package camera;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    ImageInfo getImageInfo();

    int getFormat();
}
