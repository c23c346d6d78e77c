/*
 * Mutable holder of a YUV format code and its byte buffer.
 */
package yuv;

public class YuvPlanes {
    public int yuvFormat;
    // A ByteBuffer holding the image's YUV bytes.
    public Object buffer;
}
