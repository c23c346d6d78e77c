// Stand-in for the Flutter engine's messenger (DartExecutor) with a test Dart side that calls in and records what comes back.
package engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cameraimpl.SharedHandler;
import channels.EventStreamHandler;
import channels.ForwardingSink;
import messaging.BinaryMessenger;
import messaging.ChannelReply;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.StreamHandler;

public class EngineMessenger implements BinaryMessenger {
    public final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, Object> streamHandlers = new HashMap<>();
    // Each event channel's active sink, shared by all its sinks so that a replaced sink can tell.
    public final Map<String, AtomicReference<Object>> activeSinks = new HashMap<>();
    // [channel, message] for each message sent to Dart.
    public final List<Object[]> sent = new ArrayList<>();
    public final List<String> endedStreams = new ArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, Object handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, ByteBuffer message) {
        if (message == null) {
            endedStreams.add(channel);
        } else {
            sent.add(new Object[]{channel, message});
        }
    }

    public ChannelReply invokeMethod(String channel, String method, Object args) {
        ChannelReply reply = new ChannelReply();
        MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, args), reply);
        }
        return reply;
    }

    // A new listen replaces the active sink and cancels the old subscription first, as the engine does.
    public ForwardingSink listen(String channel, Object args) {
        ForwardingSink sink = new ForwardingSink(null);
        AtomicReference<Object> active = activeSinks.computeIfAbsent(channel, c -> new AtomicReference<>());
        sink.handler = new SharedHandler(1, null, active, new SharedHandler(1, this, channel, null));
        Object handler = streamHandlers.get(channel);
        if (active.getAndSet(sink) != null && handler != null) {
            onCancel(handler, null);
        }
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onListen(args, sink);
        } else if (handler != null) {
            ((EventStreamHandler) handler).onListen(args, sink);
        }
        return sink;
    }

    // The sink is still active while the handler cancels, so the handler can end the stream itself.
    public void cancel(String channel, Object args) {
        // Flutter's EventChannel clears the active sink before it calls onCancel, and it replies
        // with an error when no stream is active. Here the sink stays set during onCancel, and a
        // cancel without an active stream does nothing.
        AtomicReference<Object> active = activeSinks.get(channel);
        Object handler = streamHandlers.get(channel);
        if (active != null && active.get() != null && handler != null) {
            onCancel(handler, args);
            active.set(null);
        }
    }

    private static void onCancel(Object handler, Object args) {
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onCancel(args);
        } else {
            ((EventStreamHandler) handler).onCancel(args);
        }
    }
}
