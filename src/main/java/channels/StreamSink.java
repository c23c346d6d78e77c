/*
 * Receiver for a stream: events, errors, and an end-of-stream signal.
 */
package channels;

public interface StreamSink {
    void success(Object event);

    void error(String code, String message, Object details);

    void endOfStream();
}
