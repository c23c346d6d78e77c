/*
 * Destination for stream values, coded errors and the end of a stream.
 */
package messaging;

public interface EventSink {
    void success(Object event);

    void error(String code, String message, Object details);

    void endOfStream();
}
