/*
 * Wraps a caller-supplied FrameLayout as a platform view and tracks whether it is in the started
 * state. onStart sets the flag and runs tryToShowAdView, which only logs whether the view is
 * started and has a container. onPause and onDestroy clear the flag.
 */
package com.obdador.tahiti.flutter.channel.vad2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.flutter.IBasePlatformView;

public class VadBannerView2 implements IBasePlatformView {

    private static final String TAG = VadBannerView2.class.getSimpleName();

    /**
     * Set only by onStart and cleared by onPause and onDestroy; tryToShowAdView reads it.
     */
    private boolean mStarted = false;

    private FrameLayout mContainerView;

    public VadBannerView2(FrameLayout frameLayout) {
        YoLog.i(TAG, "constructor");
        mContainerView = frameLayout;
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
        mStarted = false;
    }

    @Override
    public void onDestroy() {
        YoLog.i(TAG, "onDestroy");
        mStarted = false;
    }

    @Override
    public View getView() {
        YoLog.i(TAG, "getView");
        return mContainerView;
    }

    /**
     * Returns the same container as getView, typed as ViewGroup so callers can add children to it.
     */
    public ViewGroup getContentView() {
        return mContainerView;
    }

    private void tryToShowAdView() {
        if (mStarted && mContainerView != null) {
            YoLog.i(TAG, "tryToShowAdView@true");
        } else {
            YoLog.i(TAG, "tryToShowAdView@false");
        }
    }
}
