// Stand-in for Flutter's MethodChannel (the engine is served by no registry).
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // A handler's exception propagates here; Flutter's channel catches it and replies with an
        // error.
        messenger.setMessageHandler(name, handler == null ? null : (call, reply) -> handler.onMethodCall(call, (Result) reply));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
