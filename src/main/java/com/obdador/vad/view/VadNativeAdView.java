/*
 * Shows a native ad inside a platform view's container frame once the view is started and an ad
 * has been supplied, whichever of onStart or setAdView comes last. Pausing or destroying marks the
 * view stopped and empties the container, so the ad stays hidden until onStart runs again.
 */
package com.obdador.vad.view;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.flutter.IBasePlatformView;

public class VadNativeAdView implements IBasePlatformView {

    private static final String TAG = VadNativeAdView.class.getSimpleName();
    private FrameLayout mContainerView;
    private NativeAdView mAdView;
    /**
     * True only between onStart and the next onPause or onDestroy; it gates whether a supplied ad
     * is attached.
     */
    private boolean mStarted = false;

    public VadNativeAdView(FrameLayout container) {
        YoLog.i(TAG, "constructor");

        mContainerView = container;
    }

    @Override
    public void onStart() {
        YoLog.i(TAG, "onStart");
        mStarted = true;
        tryToShowAdView();
    }

    @Override
    public void onPause() {
        YoLog.i(TAG, "onPause");
        // Clearing the flag means a setAdView call while paused only stores the ad instead of
        // showing it.
        mStarted = false;
        clear();
    }

    @Override
    public void onDestroy() {
        YoLog.i(TAG, "onDestroy");
        mStarted = false;
        clear();
    }

    @Override
    public View getView() {
        YoLog.i(TAG, "getView");
        return mContainerView;
    }

    public void clear() {
        mContainerView.removeAllViews();
    }

    public void setAdView(NativeAdView adView) {
        mAdView = adView;
        tryToShowAdView();
    }

    private void tryToShowAdView() {
        if (mStarted && mAdView != null) {
            YoLog.i(TAG, "tryToShowAdView@true");
            // Emptying the container first leaves at most one child and detaches the ad if an
            // earlier call added it, because adding a view that already has a parent throws.
            clear();
            mContainerView.addView(mAdView);
        } else {
            YoLog.i(TAG, "tryToShowAdView@false");
        }
    }
}
