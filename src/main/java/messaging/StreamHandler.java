/*
 * Called with arguments and an EventSink when a stream is listened to, and with arguments when it
 * is cancelled.
 */
package messaging;

public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}
