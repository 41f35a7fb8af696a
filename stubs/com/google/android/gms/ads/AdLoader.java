// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener mNativeAdListener;
    private final AdListener mAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        mNativeAdListener = nativeAdListener;
        mAdListener = adListener;
    }

    /** A test fill is a native ad with plain test texts. */
    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(() -> {
            mNativeAdListener.onNativeAdLoaded(new NativeAd("Test native ad", "A plain test ad of the stand-in network.",
                    "Install", "Test advertiser", mAdListener));
            mAdListener.onAdLoaded();
        }, mAdListener::onAdFailedToLoad);
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener mNativeAdListener;
        private AdListener mAdListener = new AdListener() {
        };

        /**
         * Context and ad unit id are ignored here, and loadAd likewise ignores its request, unlike
         * the real loader.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mNativeAdListener, mAdListener);
        }
    }
}
