/*
 * Holds the switches that presenters check before building AdX units. init() only sets them to
 * true and starts no SDK, so it must run before presenters are created or every AdX unit is
 * skipped.
 */
package com.obdador.vad.platform;

/**
 * Switches for AdX interstitial, native, rewarded and open-ad units. All are false until init()
 * runs.
 */
public class AdxPlatformUtils {

    private static boolean sInterstitialAdEnable;
    private static boolean sNativeAdEnable;
    private static boolean sVadRewardedAdEnable;
    private static boolean sOpenAdEnable;

    /**
     * There is no banner switch here, unlike AdmobPlatformUtils.
     */
    public static void init() {
        sInterstitialAdEnable = true;
        sNativeAdEnable = true;
        sVadRewardedAdEnable = true;
        sOpenAdEnable = true;
    }

    public static boolean isInterstitialAdEnable() {
        return sInterstitialAdEnable;
    }

    public static boolean isNativeAdEnable() {
        return sNativeAdEnable;
    }

    public static boolean isVadRewardedAdEnable() {
        return sVadRewardedAdEnable;
    }

    public static boolean isOpenAdEnable() {
        return sOpenAdEnable;
    }
}
