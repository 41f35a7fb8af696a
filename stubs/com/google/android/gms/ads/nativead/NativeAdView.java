// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Binds a native ad: its impression is counted when it is set, and a tap on the call to action is a click. */
public class NativeAdView extends FrameLayout {
    private View mCallToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The headline, body and advertiser views are ignored here, where the real view registers them
     * as ad assets.
     */
    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (mCallToActionView != null) {
            mCallToActionView.setOnClickListener(v -> nativeAd.mAdListener.onAdClicked());
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(nativeAd.mAdListener::onAdImpression);
    }

    public void destroy() {
    }
}
