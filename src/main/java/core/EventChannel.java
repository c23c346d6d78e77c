/*
 * Binds a channel name to a messenger so that a stream handler is registered under that name.
 */
package core;

import messaging.BinaryMessenger;
import messaging.StreamHandler;

public class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }
}
