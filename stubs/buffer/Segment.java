// Stand-in for the USB serial driver's write-buffer segment (an okio Segment): a fixed 8192-byte block.
package buffer;

public class Segment {
    public final byte[] data = new byte[8192];
    // Bytes are readable in [pos, limit) and writable from limit.
    public int pos;
    public int limit;
    public Segment next;
}
