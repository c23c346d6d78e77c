/*
 * Mutable holder for one scanning session's pending reply callback and its event channel.
 */
package barcode;

public final class BarcodeSession {
    // The pending Dart call's MethodResultCallback, cleared after its one reply.
    public Object callback;
    // The ScannerChannel that streams barcode events.
    public Object channel;
}
