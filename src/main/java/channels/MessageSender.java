/*
 * Sends a binary message to a named channel.
 */
package channels;

import java.nio.ByteBuffer;

public interface MessageSender {
    // A null message ends the channel's event stream.
    void send(String channel, ByteBuffer message);
}
