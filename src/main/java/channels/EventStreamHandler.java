/*
 * Starts an event stream into a sink on listen and stops it on cancel.
 */
package channels;

public interface EventStreamHandler {
    void onListen(Object arguments, StreamSink events);

    void onCancel(Object arguments);
}
