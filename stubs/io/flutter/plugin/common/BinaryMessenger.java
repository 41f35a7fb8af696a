// Stand-in for the Flutter engine's messenger (the engine and the Dart side can't be had here).
// It keeps each channel's method and stream handler by channel name, so that a caller can play
// the Dart side: invoke a method, listen to a stream, cancel it.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> mMethodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> mStreamHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        mMethodHandlers.put(channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        mStreamHandlers.put(channel, handler);
    }

    /** As Dart's MethodChannel.invokeMethod: a channel with no handler answers notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = mMethodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        // The handler runs at once on the caller's thread, while the engine delivers calls on the
        // platform thread.
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    /** As listening to Dart's EventChannel.receiveBroadcastStream; false if nothing is registered. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = mStreamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, sink);
        return true;
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = mStreamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
