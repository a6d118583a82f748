// Stand-in for Flutter's BinaryMessenger (the engine is served by no registry). Nothing is
// encoded: a channel's handler gets the MethodCall and the object that answers it (a
// MethodChannel.Result, or for an event channel's "listen" the Dart side's EventSink).
package io.flutter.plugin.common;

/**
 * Unlike Flutter's, it has no send method.
 */
public interface BinaryMessenger {
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(MethodCall call, Object reply);
    }
}
