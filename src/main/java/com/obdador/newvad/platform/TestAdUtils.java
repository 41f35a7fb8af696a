/*
 * Maps an ad type and a platform code to a fixed test ad unit id, which debug builds use in place
 * of configured ids. Platform 0 gives AdMob ids and platform 1 gives Ad Manager paths. adType 0 to
 * 4 selects banner, interstitial, native, rewarded or the type-4 unit. Any other platform or type
 * leaves the result null.
 */
package com.obdador.newvad.platform;

public class TestAdUtils {
    /**
     * VadOpenAdPresenter calls this with adType 4 for open-ad units; for example, (4, 1) returns
     * "/6499/example/app_open_new".
     */
    public static String generateTestAdId(int adType, int platform) {
        String adId = null;

        if (platform == 0) { // admob
            switch (adType) {
                case 0:
                    // Test ID, Ad Unit: banner
                    adId = "ca-app-pub-3940256099942544/6300978111";
                    break;
                case 1:
                    // interstitial
                    adId = "ca-app-pub-3940256099942544/1033173712";
                    break;
                case 2:
                    // native
                    adId = "ca-app-pub-3940256099942544/2247696110";
                    break;
                case 3:
                    // reward
                    adId = "ca-app-pub-3940256099942544/5224354917";
                    break;
                // Type 4 is the one VadOpenAdPresenter requests for open ads.
                case 4:
                    adId = "ca-app-pub-3940256099942544/3419835294";
                    break;
            }
        } else if (platform == 1) { // AD MANAGER
            switch (adType) {
                case 0:
                    // Test ID, Ad Unit: banner
                    adId = "/6499/example/banner";
                    break;
                case 1:
                    // interstitial
                    adId = "/6499/example/interstitial";
                    break;
                case 2:
                    // native
                    adId = "/6499/example/native";
                    break;
                case 3:
                    // reward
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
