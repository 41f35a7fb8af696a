// Stand-in for the Flutter engine's StandardMessageCodec (the engine can't be had here).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
}
