/*
 * A MessageSender that also registers, per channel name, one handler for method calls and one for
 * event streams.
 */
package messaging;

import channels.MessageSender;

public interface BinaryMessenger extends MessageSender {
    // A null handler unregisters the channel.
    void setMethodCallHandler(String channel, MethodCallHandler handler);

    // handler is a StreamHandler or a channels.EventStreamHandler; null unregisters the channel.
    void setStreamHandler(String channel, Object handler);
}
