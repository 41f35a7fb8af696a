// Stand-in for the RalroLio own-ad SDK (an ad SDK that can't be had here): init succeeds; ads stay
// unavailable unless Combo.setServeTestAds(true) was called; nothing is sent and nothing paid.
package com.ralrolio.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.ralrolio.sdk.Combo;
import com.ralrolio.sdk.utils.error.Error;
import com.ralrolio.sdk.utils.model.Scene;

public class ComboInterstitialAd {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private volatile boolean mReady = false;
    private String mPlacement = null;

    public ComboInterstitialAd(String adUnitId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /** A test fill makes the ad available; otherwise it stays unavailable. */
    public void loadAd() {
        mMainHandler.post(() -> {
            mReady = Combo.isServingTestAds();
            if (mListener != null) {
                mListener.onInterstitialAdAvailabilityChanged(mReady);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void setPlacement(String placement) {
        mPlacement = placement;
    }

    public void logToShow(String placement) {
        mPlacement = placement;
    }

    /** A ready test ad is shown and closed at once; otherwise the show fails. */
    public void showAd() {
        Scene scene = new Scene(mPlacement);
        mMainHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (!mReady) {
                mListener.onInterstitialAdShowFailed(scene, new Error(1, "no ad available"));
                return;
            }
            mReady = false;
            mListener.onInterstitialAdShowed(scene);
            mListener.onInterstitialAdClosed(scene);
            mListener.onInterstitialAdAvailabilityChanged(false);
        });
    }
}
