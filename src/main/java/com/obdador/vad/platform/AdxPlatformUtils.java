package com.obdador.vad.platform;

/**
 * Switches for AdX native and open-ad units. Both are false until init() runs.
 */
public class AdxPlatformUtils {

    private static boolean sNativeAdEnable;
    private static boolean sOpenAdEnable;

    public static void init() {
        sNativeAdEnable = true;
        sOpenAdEnable = true;
    }

    public static boolean isNativeAdEnable() {
        return sNativeAdEnable;
    }

    public static boolean isOpenAdEnable() {
        return sOpenAdEnable;
    }
}
