/*
 * Initializes the Google Mobile Ads SDK and turns on five static switches that presenters read to
 * decide whether AdMob units of each format may be built. init() must run before any presenter is
 * created, because presenters check the switches while building their ad lists and every switch
 * reads false until then. In debug builds it also registers a fixed list of test device IDs with
 * the SDK.
 */
package com.obdador.vad.platform;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.obdador.tahiti.manager.BuildConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the AdMob SDK setup and the switches that decide whether AdMob banner, interstitial,
 * native, rewarded and open-ad units are used. The switches are false until init() runs.
 */
public class AdmobPlatformUtils {

    private static boolean sBannerAdEnable;
    private static boolean sInterstitialAdEnable;
    private static boolean sNativeAdEnable;
    private static boolean sVadRewardedAdEnable;
    private static boolean sOpenAdEnable;

    /**
     * Sets all switches to true before starting the SDK, and no code here turns them off again.
     */
    public static void init(Context context) {
        sBannerAdEnable = true;
        sInterstitialAdEnable = true;
        sNativeAdEnable = true;
        sVadRewardedAdEnable = true;
        sOpenAdEnable = true;

        MobileAds.initialize(context);
        // Ad audio is set to 0.1 on the SDK's 0-to-1 scale, where 0 mutes it.
        MobileAds.setAppVolume(0.1f);

        // 调试模式
        if (BuildConfigManager.getInstance().getDebug()) {
            // Once the configuration below is applied, the SDK serves test ads instead of live
            // ones to the devices in this list.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("F26EE8261CAA4C904BB891C50D516284");
            testDeviceIds.add("52A9C002A0EBCC190A90FD06BD61B8B3");
            testDeviceIds.add("D2D9091D0E4703A752F993CB51F0FCDD");
            testDeviceIds.add("BF1450B4EAAF08AA30BBF5E714AECB32");
            testDeviceIds.add("25B8CF6011168ABFB921339986506269");
            testDeviceIds.add("5D31E789F2AEF6B401496C6AF8911754");
            testDeviceIds.add("06BAEDBE895C08F7F21B58AD51835E28");
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds).build();
            // Replaces the SDK's global request configuration, so it affects every later ad
            // request.
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
    }

    public static boolean isBannerAdEnable() {
        return sBannerAdEnable;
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
