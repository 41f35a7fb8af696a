// Stand-in for the Flutter engine's MethodChannel (the engine can't be had here).
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public MethodChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Passes the handler unwrapped; Flutter wraps it to decode messages with a codec.
        mMessenger.setMethodCallHandler(mName, handler);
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
