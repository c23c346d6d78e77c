/*
 * Keeps the MessageSender passed in at construction and adds no behavior of its own.
 */
package api;

import channels.MessageSender;

public final class FlutterApiBridge {
    public final MessageSender sender;

    public FlutterApiBridge(MessageSender sender) {
        this.sender = sender;
    }
}
