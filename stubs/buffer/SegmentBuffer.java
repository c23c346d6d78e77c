// Stand-in for the USB serial driver's write buffer (an okio Buffer): a chain of segments; callers hold the pipe lock.
package buffer;

public class SegmentBuffer {
    public Segment head;
    public long size;

    // The tail while it has room, else a new empty tail; a full segment is never returned.
    public Segment writableSegment() {
        if (head == null) {
            return head = new Segment();
        }
        Segment tail = head;
        while (tail.next != null) {
            tail = tail.next;
        }
        return tail.limit < 8192 ? tail : (tail.next = new Segment());
    }

    // Reads from the head segment only; returns the count, or -1 when empty.
    public int read(byte[] sink) {
        Segment s = head;
        if (s == null) {
            return -1;
        }
        int n = Math.min(sink.length, s.limit - s.pos);
        System.arraycopy(s.data, s.pos, sink, 0, n);
        s.pos += n;
        size -= n;
        if (s.pos == s.limit) {
            head = s.next;
        }
        return n;
    }
}
