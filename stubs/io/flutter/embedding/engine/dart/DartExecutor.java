// Stand-in for the Flutter engine's DartExecutor (the engine and Dart can't be had here).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger mMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return mMessenger;
    }
}
