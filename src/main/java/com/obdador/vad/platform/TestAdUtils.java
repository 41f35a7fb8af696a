/*
 * Maps an ad format and a platform code to a fixed test ad unit ID, which the presenters use in
 * debug builds in place of the configured ID.
 */
package com.obdador.vad.platform;

public class TestAdUtils {

    /**
     * adType runs 0 to 4 as banner, interstitial, native, rewarded and open ad, and platform is 0
     * for AdMob or 1 for AdX; any other value of either returns null. For example,
     * generateTestAdId(2, 1) returns "/6499/example/native", the ID the native presenter uses for
     * an AdX unit in debug builds.
     */
    public static String generateTestAdId(int adType, int platform) {
        String adId = null;

        if (platform == 0) {
            // ADMOB
            switch (adType) {
                case 0:
                    adId = "ca-app-pub-3940256099942544/6300978111";
                    break;
                case 1:
                    adId = "ca-app-pub-3940256099942544/1033173712";
                    break;
                case 2:
                    adId = "ca-app-pub-3940256099942544/2247696110";
                    break;
                case 3:
                    adId = "ca-app-pub-3940256099942544/5224354917";
                    break;
                case 4:
                    adId = "ca-app-pub-3940256099942544/3419835294";
                    break;
            }
        } else if (platform == 1) {
            switch (adType) {
                case 0:
                    adId = "/6499/example/banner";
                    break;
                case 1:
                    adId = "/6499/example/interstitial";
                    break;
                case 2:
                    adId = "/6499/example/native";
                    break;
                case 3:
                    adId = "/6499/example/rewarded";
                    break;
                case 4:
                    adId = "/6499/example/app_open_new";
                    break;
            }
        }

        return adId;
    }
}
