/*
 * Callback base for shown ads: every hook except onAdClosed has an empty body, so a subclass
 * overrides only the interstitial, rewarded or native events it needs and must always handle the
 * close.
 */
package com.obdador.vad.listener;

import com.obdador.vad.adtype.VadInterstitialAd;
import com.obdador.vad.adtype.VadNativeAd;
import com.obdador.vad.adtype.VadRewardedAd;

/**
 * 展示广告统一监听器
 */
public abstract class VadShowAdListener {

    public void onAdOpened(VadInterstitialAd vadInterstitialAd) {

    }

    public void onAdOpened(VadRewardedAd vadRewardedAd) {

    }

    public void onAdOpened(VadNativeAd vadNativeAd) {

    }

    public void onAdClicked(VadInterstitialAd vadInterstitialAd) {

    }

    public void onAdClicked(VadNativeAd vadNativeAd) {

    }

    public void onAdImpression() {

    }

    public void onAdImpression(VadRewardedAd vadRewardedAd) {

    }

    public abstract void onAdClosed();
}
