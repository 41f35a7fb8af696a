/*
 * Static helpers with no state. Two map the app's ints onto the ad SDK's enums, falling back to
 * IDLE, and two build plain maps for event reporting.
 */
package com.obdador.tahiti.report;

import android.os.Bundle;

import com.zalmevio.ad.AdPlatform;
import com.zalmevio.ad.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the app's int ad types and platforms, and its report bundles, into what the analytics
 * SDKs take.
 */
public class DataConversionUtil {

    /**
     * 0 banner, 1 interstitial, 2 native, 3 rewarded, 4 app open; anything else is IDLE.
     */
    public static AdType convertAdType(int adType) {
        switch (adType) {
            case 0:
                return AdType.BANNER;
            case 1:
                return AdType.INTERSTITIAL;
            case 2:
                return AdType.NATIVE;
            case 3:
                return AdType.REWARDED;
            case 4:
                return AdType.APP_OPEN;
            default:
                return AdType.IDLE;
        }
    }

    /**
     * The platform with that value, or IDLE.
     */
    public static AdPlatform convertAdPlatform(int adPlatform) {
        // A linear scan over every platform in declaration order. The first constant whose
        // getValue matches wins, so a duplicated value always returns the earlier constant.
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform.getValue() == adPlatform) {
                return platform;
            }
        }
        return AdPlatform.IDLE;
    }

    /**
     * Returns a new mutable HashMap on each call, so callers may add more entries to it.
     */
    public static Map<String, String> createMap(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        // Bundle.get returns each raw value, so the map keeps the values' own types. A null bundle
        // throws NullPointerException at keySet.
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }
}
