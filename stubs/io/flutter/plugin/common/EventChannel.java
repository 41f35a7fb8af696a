// Stand-in for the Flutter engine's EventChannel (the engine can't be had here).
package io.flutter.plugin.common;

/**
 * Passes the handler straight to the messenger under the channel name, whereas Flutter's
 * EventChannel wraps it and encodes events with a codec.
 */
public class EventChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public EventChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        mMessenger.setStreamHandler(mName, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
