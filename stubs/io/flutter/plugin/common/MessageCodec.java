// Stand-in for the Flutter engine's MessageCodec (the engine can't be had here; messages are
// passed as objects, so nothing is encoded).
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
