// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String mHeadline;
    private final String mBody;
    private final String mCallToAction;
    private final String mAdvertiser;
    final AdListener mAdListener;

    public NativeAd(String headline, String body, String callToAction, String advertiser, AdListener adListener) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mAdvertiser = advertiser;
        mAdListener = adListener;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return mBody;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getAdvertiser() {
        return mAdvertiser;
    }

    /**
     * Empty here, where the real ad frees its resources.
     */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
