/*
 * Registers native ad views with Flutter's platform view registry under a view type built from the
 * ad location. A map records each view type so each location's factory is registered once.
 */
package com.obdador.tahiti.flutter.channel.vad;

import com.obdador.tahiti.flutter.IBasePlatformView;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

public class VadPlatformViewRegistry {

    private PlatformViewRegistry mPlatformViewRegistry;

    private Map<String, IBasePlatformView> vadPlatformViewMap = new HashMap<>();
    public VadPlatformViewRegistry(PlatformViewRegistry registry) {
        mPlatformViewRegistry = registry;
    }

    public String tryToRegisterPlatformView(String location, IBasePlatformView basePlatformView) {
        // For example, location "home" gives "com.obdador.tahiti/vad/platform_view/home".
        String viewType = "com.obdador.tahiti/vad/platform_view/" + location;

        // On a repeated location the existing type is returned, and the new view is neither
        // registered nor stored.
        if (vadPlatformViewMap.containsKey(viewType)) {
            return viewType;
        }

        mPlatformViewRegistry.registerViewFactory(viewType,
                new VadPlatformViewFactory(new StandardMessageCodec(), basePlatformView));
        // The view is recorded only after its factory is registered, so the map holds only
        // registered types.
        vadPlatformViewMap.put(viewType, basePlatformView);

        return viewType;
    }
}
