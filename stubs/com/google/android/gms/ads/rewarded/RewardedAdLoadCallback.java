// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
