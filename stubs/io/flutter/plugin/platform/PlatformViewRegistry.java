// Stand-in for the Flutter engine's platform-view registry (the engine can't be had here). It
// keeps the factories by view type, so that a caller playing the Dart side can create a view.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> mFactories = new HashMap<>();

    /** As the engine: the first factory of a view type stays, and a second one is refused. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (mFactories.containsKey(viewTypeId)) {
            return false;
        }
        mFactories.put(viewTypeId, factory);
        return true;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return mFactories.get(viewTypeId);
    }
}
