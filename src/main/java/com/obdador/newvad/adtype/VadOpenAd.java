/*
 * Loads and shows one Google Mobile Ads app-open ad, logs each lifecycle event and passes it to up
 * to two VadAdListener slots. loadAd sends a request unless one is in flight, an unexpired ad is
 * held, or the core service reports connected. The load callback stores the ad, stamps its load
 * time and attaches the paid-event listener. show displays only an ad that is less than four hours
 * old and otherwise starts a load. A close or a failed show clears the ad, so each show needs a
 * fresh load.
 */
package com.obdador.newvad.adtype;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.obdador.base.utils.YoLog;
import com.obdador.newvad.listener.VadAdListener;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.util.LogUtils;

import java.util.Date;

public class VadOpenAd {
    private static final String TAG = "VadOpenAd";

    private final Activity mActivity;
    /**
     * isLoaded and isLoading accept only 0 and 1 and throw for any other value.
     */
    private final int mPlatform;
    private String mAdId;
    private AppOpenAd mAppOpenAd = null;
    /**
     * Set in onAdLoad and cleared by both load outcomes; while true, loadAd returns early.
     */
    private boolean isLoadingAd = false;
    /**
     * Set just before show and cleared in onAdClosed, so a second show during display is ignored.
     */
    private boolean isShowingAd = false;
    private VadAdListener mVadAdListener1 = null;
    private VadAdListener mVadAdListener2 = null;
    private int mAdCloseCallCount = 0;
    /**
     * These two counters only grow; onAdClosed combines them to detect repeated close callbacks.
     */
    private int mOnAdFailedToShowFullScreenContent = 0;
    private int mOnAdDismissedFullScreenContent = 0;
    /**
     * Wall-clock milliseconds from Date, used only for the four-hour expiry; it is 0 until the
     * first load.
     */
    private long mLoadTime = 0;
    /**
     * Uses elapsedRealtime only to log how long a load took; it is reset to 0 after each outcome.
     */
    private long mAdStartLoadingTime;
    private int mRetryTimes = 3;

    public VadOpenAd(Activity activity, int platform, String adId) {
        mActivity = activity;
        mPlatform = platform;
        mAdId = adId;
    }

    public void setVadAdListener1(VadAdListener vadAdListener) {
        mVadAdListener1 = vadAdListener;
    }

    public void setVadAdListener2(VadAdListener vadAdListener) {
        mVadAdListener2 = vadAdListener;
    }

    public void loadAd() {
        if (isLoadingAd || isAdAvailable()
                || CoreServiceStateInfoManager.getInstance(mActivity).getCoreServiceConnected()) {
            return;
        }

        // isLoadingAd is set before the request starts, so a loadAd call made while the request is
        // pending returns at the first check.
        onAdLoad();

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                mActivity, mAdId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // The ad is stored and stamped before listeners hear onAdLoaded, so a
                        // listener that calls isLoaded or show then sees it.
                        mAppOpenAd = ad;
                        mAppOpenAd.setOnPaidEventListener(value -> VadOpenAd.this.onAdPaid(value));
                        mLoadTime = (new Date()).getTime();
                        VadOpenAd.this.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        VadOpenAd.this.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }

    private void showAdIfAvailable() {
        if (isShowingAd) {
            YoLog.d(TAG, "The app open ad is already showing.");
            return;
        }

        if (!isAdAvailable()) {
            YoLog.d(TAG, "The app open ad is not ready yet.");
            // When no valid ad is held, this call only starts a load; nothing is shown until a
            // later show call.
            loadAd();
            return;
        }

        YoLog.i(TAG, "Will show ad");
        // The callback must be set before show, or the showed, impression and dismissed events
        // would be missed.
        mAppOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mOnAdDismissedFullScreenContent++;
                        VadOpenAd.this.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mOnAdFailedToShowFullScreenContent++;
                        // A failed show goes through onAdClosed first, which clears the ad and the
                        // showing flag, so listeners get onAdClosed before onAdFailToShow.
                        VadOpenAd.this.onAdClosed();
                        VadOpenAd.this.onAdFailedToShow(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        VadOpenAd.this.onAdShow();
                    }

                    @Override
                    public void onAdImpression() {
                        VadOpenAd.this.onAdImpression();
                    }
                });

        // The flag is set before show is called, so a re-entrant show call during display returns
        // at the first check.
        isShowingAd = true;
        if (mAppOpenAd != null) {
            mAppOpenAd.show(mActivity);
        }
    }

    public void show() {
        showAdIfAvailable();
    }

    private boolean isAdAvailable() {
        // With four hours the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 14,399,999 ms
        // ago is shown; at exactly 14,400,000 ms it is treated as absent and reloaded.
        return mAppOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - mLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Unlike isAdAvailable, this ignores the four-hour expiry, so it can return true for an ad
     * that show would replace.
     */
    public boolean isLoaded() {
        switch (mPlatform) {
            case 0:
                return mAppOpenAd != null;
            case 1:
                return mAppOpenAd != null;
        }
        throw new RuntimeException();
    }

    public boolean isLoading() {
        switch (mPlatform) {
            case 0:
                return isLoadingAd;
            case 1:
                return isLoadingAd;
        }
        throw new RuntimeException();
    }

    private void onAdLoad() {
        mAdStartLoadingTime = SystemClock.elapsedRealtime();
        YoLog.i(TAG, getAdInfo() + ": loadAd");
        isLoadingAd = true;
        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdLoad();
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdLoad();
        }
    }

    private void onAdLoaded() {
        long adLoadingTime = SystemClock.elapsedRealtime() - mAdStartLoadingTime;
        YoLog.i(TAG, getAdInfo() + ": onAdLoaded, adLoadingTime:" + adLoadingTime);
        isLoadingAd = false;

        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdLoaded();
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdLoaded();
        }
        mAdStartLoadingTime = 0;
    }

    private void onAdFailedToLoad(int errorCode, String errorMessage) {
        long adLoadingTime = SystemClock.elapsedRealtime() - mAdStartLoadingTime;
        YoLog.i(TAG, getAdInfo() + ": onAdFailedToLoad@" + errorCode + ", adLoadingTime:" + adLoadingTime);
        isLoadingAd = false;

        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdFailedToLoad(errorCode);
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdFailedToLoad(errorCode);
        }
        mAdStartLoadingTime = 0;
    }

    private void onAdShow() {
        YoLog.i(TAG, getAdInfo() + ": onAdShow");
        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdShow();
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdShow();
        }
    }

    private void onAdFailedToShow(AdError adError) {
        LogUtils.i(TAG, getAdInfo() + ": onAdFailedToShow, " + adError.toString());
        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdFailToShow(adError.getDomain(), adError.getCode(), adError.getMessage());
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdFailToShow(adError.getDomain(), adError.getCode(), adError.getMessage());
        }
    }

    private void onAdClosed() {
        YoLog.i(TAG, getAdInfo() + ": onAdClosed");

        // The ad and the showing flag are cleared before listeners run, so a listener that calls
        // loadAd from onAdClosed is not blocked by isAdAvailable.
        mAppOpenAd = null;
        isShowingAd = false;

        // Failures count as tens and dismissals as ones. Two dismissals give 2, two failures give
        // 20, and one of each gives 11; these three values are logged as exceptions. The counters
        // are never reset, so the count keeps growing across every ad this instance shows.
        mAdCloseCallCount = (mOnAdFailedToShowFullScreenContent * 10) + mOnAdDismissedFullScreenContent;
        if (mAdCloseCallCount == 2 || mAdCloseCallCount == 20 || mAdCloseCallCount == 11) {
            YoLog.logException(new RuntimeException("open ad close called more than twice, " + mAdCloseCallCount));
        }

        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdClosed();
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdClosed();
        }
    }

    private void onAdImpression() {
        YoLog.i(TAG, getAdInfo() + ": onAdImpression");
        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdImpression();
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdImpression();
        }
    }

    private void onAdPaid(AdValue value) {
        // A null AdValue is ignored, and neither listener is called.
        if (value == null) {
            return;
        }
        int precisionType = value.getPrecisionType();
        String currencyCode = value.getCurrencyCode();
        long valueMicros = value.getValueMicros();
        LogUtils.i(TAG, getAdInfo() + ": onAdPaid@" + "precisionType: " + precisionType + ", currencyCode: " + currencyCode + ", valueMicros: " + valueMicros);
        if (mVadAdListener1 != null) {
            mVadAdListener1.onAdPaid(precisionType, currencyCode, valueMicros);
        }
        if (mVadAdListener2 != null) {
            mVadAdListener2.onAdPaid(precisionType, currencyCode, valueMicros);
        }
    }

    private String getAdInfo() {
        return getPlatform() + "@" + getAdId();
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getAdId() {
        return mAdId;
    }

    /**
     * Sets the count back to its initial value of 3.
     */
    public void resetRetryTimes() {
        mRetryTimes = 3;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }
}
