/*
 * Wraps one interstitial ad slot on one of two platforms, chosen by the int given at construction.
 * Platform 0 loads through the AdMob InterstitialAd API and platform 1 through the Ad Manager API;
 * any other value makes loadAd, isLoaded, isLoading and show throw RuntimeException. loadAd starts
 * a request only when no ad is held and none is in flight. The SDK load callback stores the ad and
 * attaches the shared full-screen callback. Each lifecycle step is logged and passed to up to two
 * optional listeners.
 */
package com.obdador.vad.adtype;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.report.AdReportUtils;
import com.obdador.vad.listener.VadAdListener;

public class VadInterstitialAd {

    private static final String TAG = VadInterstitialAd.class.getSimpleName();
    private Activity mActivity;
    private int mPlatform;          // 广告平台
    private String mAdId;           // 广告ID

    /**
     * True from the moment a request starts until its load callback reports success or failure;
     * both platforms share this one flag.
     */
    private boolean mLoading = false;

    /**
     * Two independent listener slots, so two observers can follow the same ad; each event goes to
     * slot 1 first, then slot 2, and an empty slot is skipped.
     */
    private VadAdListener mVadAdListener1 = null;
    private VadAdListener mVadAdListener2 = null;

    /**
     * Only the field that matches mPlatform is used, and a non-null value means an ad is loaded
     * and ready to show.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd; // AdX
    private InterstitialAd mInterstitialAdForAdMob;      // AdMob

    /**
     * Starts at 3 and is reset to 3 by resetRetryTimes; no method in this class lowers it.
     */
    private int mRetryTimes = 3; // 广告加载重试次数

    public VadInterstitialAd(Activity activity, int platform, String adId) {
        mActivity = activity;
        mPlatform = platform;
        mAdId = adId;
    }

    public String getAdId() {
        return mAdId;
    }

    public int getPlatform() {
        return mPlatform;
    }

    /**
     * Label used in every log line, for example platform 1 with ad ID "abc" gives "1@abc".
     */
    public String getAdInfo() {
        return getPlatform() + "@" + getAdId();
    }

    // 加载广告
    public void loadAd() {
        switch (mPlatform) {
            case 0:
                // Returning early when an ad is held or a request is running keeps repeated calls
                // from stacking requests.
                if (isLoaded() || isLoading()) return;
                // The loading flag is set and listeners are told before the SDK call, so isLoading
                // is already true by the time load is issued.
                onAdLoad();
                // In debug builds a fixed ad unit ID replaces the configured one, and it is
                // written back into mAdId, so getAdId, getAdInfo and later reports return it from
                // then on.
                mAdId = BuildConfigManager.getInstance().getDebug() ? "ca-app-pub-3940256099942544/1033173712" : mAdId;
                InterstitialAd.load(mActivity, mAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAdForAdMob = interstitialAd;
                        mInterstitialAdForAdMob.setFullScreenContentCallback(mFullScreenContentCallback);
                        VadInterstitialAd.this.onAdLoaded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Listeners get the SDK error code, and the ad field stays null, so
                        // isLoaded remains false and a later loadAd can try again.
                        VadInterstitialAd.this.onAdFailedToLoad(loadAdError.getCode());
                        mInterstitialAdForAdMob = null;
                    }
                });
                break;
            case 1:
                if (isLoaded() || isLoading()) return;
                onAdLoad();
                // The Ad Manager path uses mAdId exactly as given, with no debug substitution.
                AdManagerInterstitialAd.load(mActivity, mAdId, new AdManagerAdRequest.Builder().build(), new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        mAdManagerInterstitialAd = interstitialAd;
                        mAdManagerInterstitialAd.setFullScreenContentCallback(mFullScreenContentCallback);
                        VadInterstitialAd.this.onAdLoaded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        VadInterstitialAd.this.onAdFailedToLoad(loadAdError.getCode());
                        mAdManagerInterstitialAd = null;
                    }
                });
                break;
            default:
                // Any platform value other than 0 or 1 is rejected here, as in every other
                // platform switch in this class.
                throw new RuntimeException();
        }
    }

    // 是否已加载完毕
    public boolean isLoaded() {
        switch (mPlatform) {
            case 0: return mInterstitialAdForAdMob != null;
            case 1: return mAdManagerInterstitialAd != null;
            default: throw new RuntimeException();
        }
    }

    /**
     * Both platforms read the same flag, so the switch serves only to reject unknown platforms.
     */
    public boolean isLoading() {
        switch (mPlatform) {
            case 0: return mLoading;
            case 1: return mLoading;
            default: throw new RuntimeException();
        }
    }

    // 显示广告
    public void show() {
        // Callers should check isLoaded first, because the ad field for the platform is
        // dereferenced with no null check.
        YoLog.i(TAG, getAdInfo() + ": showAd");
        switch (mPlatform) {
            case 0:
                mInterstitialAdForAdMob.show(mActivity);
                break;
            case 1:
                mAdManagerInterstitialAd.show(mActivity);
                break;
            default:
                throw new RuntimeException();
        }
    }

    // 设置广告回调
    public void setVadListener1(VadAdListener vadListener) {
        mVadAdListener1 = vadListener;
    }

    public void setVadListener2(VadAdListener vadListener) {
        mVadAdListener2 = vadListener;
    }

    private void onAdLoad() {
        YoLog.i(TAG, getAdInfo() + ": loadAd");
        mLoading = true;
        AdReportUtils.reportRequest(mActivity, 1, getPlatform(), getAdId());
        if(mVadAdListener1 != null) mVadAdListener1.onAdLoad();
        if(mVadAdListener2 != null) mVadAdListener2.onAdLoad();
    }

    private void onAdLoaded() {
        YoLog.i(TAG, getAdInfo() + ": onAdLoaded");
        mLoading = false;
        // Fill is reported only on success, and the failure path sends no report.
        AdReportUtils.reportFilled(mActivity, 1, getPlatform(), getAdId());
        if(mVadAdListener1 != null) mVadAdListener1.onAdLoaded();
        if(mVadAdListener2 != null) mVadAdListener2.onAdLoaded();
    }

    private void onAdFailedToLoad(int reason) {
        YoLog.i(TAG, getAdInfo() + ": onAdFailedToLoad@" + reason);
        mLoading = false;
        if(mVadAdListener1 != null) mVadAdListener1.onAdFailedToLoad(reason);
        if(mVadAdListener2 != null) mVadAdListener2.onAdFailedToLoad(reason);
    }

    private void onAdClosed() {
        YoLog.i(TAG, getAdInfo() + ": onAdClosed");
        if(mVadAdListener1 != null) mVadAdListener1.onAdClosed();
        if(mVadAdListener2 != null) mVadAdListener2.onAdClosed();
    }

    private void onAdImpression() {
        YoLog.i(TAG, getAdInfo() + ": onAdImpression");
        if(mVadAdListener1 != null) mVadAdListener1.onAdImpression();
        if(mVadAdListener2 != null) mVadAdListener2.onAdImpression();
    }

    /**
     * Attached to every ad loaded on either platform, it turns SDK full-screen events into the
     * private notify methods above.
     */
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            // Dropping the reference as soon as the ad shows makes isLoaded() false, so loadAd can
            // fetch the next ad while this one is on screen. Both platforms share this callback.
            mInterstitialAdForAdMob = null;
            mAdManagerInterstitialAd = null;
        }
        @Override
        public void onAdImpression() {
            VadInterstitialAd.this.onAdImpression();
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            VadInterstitialAd.this.onAdClosed();
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // 广告显示失败: the ad is dropped so a new one can load, and listeners hear a close.
            mInterstitialAdForAdMob = null;
            mAdManagerInterstitialAd = null;
            VadInterstitialAd.this.onAdClosed();
        }
    };

    // 广告加载重试策略
    public void resetRetryTimes() {
        // Restores the starting count of 3.
        mRetryTimes = 3;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }
}
