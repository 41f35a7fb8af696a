// Stand-in for the Flutter engine's PlatformViewsController (the engine can't be had here).
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry mRegistry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return mRegistry;
    }
}
