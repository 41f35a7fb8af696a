// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }

    /** Stand-in only: how a shown test ad plays out (shown, impression, [reward,] dismissed). */
    public static void playShown(FullScreenContentCallback callback, Runnable reward) {
        // All steps run in one main-thread post, so dismissal comes at once and nothing appears on
        // screen, unlike a real ad.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
