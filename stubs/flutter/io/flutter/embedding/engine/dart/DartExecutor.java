// Stand-in for Flutter's DartExecutor (the engine is served by no registry). It routes in process:
// plugins register channel handlers through BinaryMessenger; invokeMethod and listen are what the
// Dart side would send (the start command and the tests play that side).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** Dart's invokeMethod: with no handler on the channel the call is not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMessage(new MethodCall(method, arguments), result);
    }

    /** Dart's receiveBroadcastStream().listen: events arrive on the given sink. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler != null) handler.onMessage(new MethodCall("listen", arguments), events);
    }
}
