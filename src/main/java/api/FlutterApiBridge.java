package api;

import channels.MessageSender;

public final class FlutterApiBridge {
    public final MessageSender sender;
    private final ApiCodec codec = new ApiCodec(null);

    public FlutterApiBridge(MessageSender sender) {
        this.sender = sender;
    }

    // One Dart-bound call: the arguments list, encoded, on the method's channel.
    public void send(String channel, Object args) {
        sender.send(channel, codec.encodeMessage(args));
    }
}
