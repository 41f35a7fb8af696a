/*
 * Holds a banner AdView inside a container view and attaches it only while the platform view is
 * started. The ad can arrive before or after onStart; whichever comes second triggers
 * tryToShowAdView, and onPause or onDestroy clears the flag and empties the container.
 */
package com.obdador.tahiti.flutter.channel.vad;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.flutter.IBasePlatformView;

public class VadBannerAdView implements IBasePlatformView {
    private static final String TAG = "VadBannerAdView";

    /**
     * Set by onStart and cleared by onPause and onDestroy; tryToShowAdView attaches the ad only
     * while it is true.
     */
    private boolean mStarted = false;
    private FrameLayout mContainerView;
    private AdView mAdView;

    public VadBannerAdView(FrameLayout containerView) {
        YoLog.i(TAG, "constructor");
        this.mContainerView = containerView;
    }

    @Override
    public void onStart() {
        YoLog.i(TAG, "onStart");

        this.mStarted = true;

        tryToShowAdView();
    }

    @Override
    public void onPause() {
        YoLog.i(TAG, "onPause");

        this.mStarted = false;

        clear();
    }

    @Override
    public void onDestroy() {
        YoLog.i(TAG, "onDestroy");

        this.mStarted = false;

        clear();
    }

    @Override
    public View getView() {
        YoLog.i(TAG, "getView");
        return mContainerView;
    }

    /**
     * Empties the container but keeps mAdView, so a later onStart attaches the same ad again.
     */
    public void clear() {
        mContainerView.removeAllViews();
    }

    public void setAdView(AdView adView) {
        this.mAdView = adView;
        tryToShowAdView();
    }

    private void tryToShowAdView() {
        if (mStarted && mAdView != null) {
            YoLog.i(TAG, "tryToShowAdView@true");
            // addView throws if the view already has a parent, so any earlier attachment to this
            // container is removed first.
            clear();
            mContainerView.addView(mAdView);
        } else {
            YoLog.i(TAG, "tryToShowAdView@false");
        }
    }


}
