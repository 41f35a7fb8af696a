// Stand-in for the Flutter engine (a host that can't be had here): it holds the messenger and
// the platform views, and runs no Dart.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor mDartExecutor = new DartExecutor();
    private final PlatformViewsController mPlatformViewsController = new PlatformViewsController();

    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return mPlatformViewsController;
    }
}
