/*
 * Wraps one rewarded ad slot on one of two platforms, chosen at construction. Platform 0 builds a
 * plain AdRequest and platform 1 an AdManagerAdRequest, and each loads a RewardedAd into its own
 * field. Only the application context is kept, so show takes the Activity to present in. loadAd
 * runs only when no ad is held and none is loading, and the load callback stores the ad, attaches
 * the shared full-screen callback and notifies up to two listeners. Unknown platform values make
 * loadAd, isLoaded, isLoading and show throw RuntimeException.
 */
package com.obdador.vad.adtype;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.conversion.ConversionManager;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.vad.listener.VadAdListener;

public class VadRewardedAd {

    private static final String TAG = VadRewardedAd.class.getSimpleName();
    /**
     * The application context is taken rather than the given one, so this object does not hold on
     * to an Activity.
     */
    private Context mAppContext;
    private int mPlatform;  // 广告平台
    private String mAdId;   // 广告ID

    /**
     * True from the onAdLoad call in loadAd until the load callback reports success or failure;
     * shared by both platforms.
     */
    private boolean mLoading = false;

    /**
     * Two listener slots, so two observers can follow one ad; slot 1 hears each event first, and a
     * null slot is skipped.
     */
    private VadAdListener mVadAdListener1 = null;
    private VadAdListener mVadAdListener2 = null;

    private RewardedAd mRewardedAdForAdx;  // AdX
    private RewardedAd mRewardedAdForAdMob;  // AdMob

    /**
     * Starts at 3; resetRetryTimes restores it and nothing in this class decrements it.
     */
    private int mRetryTimes = 3; // 广告加载重试次数

    /**
     * The name argument is not stored. For platform 0 in debug builds a fixed ad unit ID replaces
     * adId once, here, so getAdId returns it for the life of the object; platform 1 keeps the
     * given ID.
     */
    public VadRewardedAd(Context context, String name, int platform, String adId) {
        mAppContext = context.getApplicationContext();
        mPlatform = platform;
        mAdId = adId;
        switch (mPlatform) {
            case 0:
                mAdId = BuildConfigManager.getInstance().getDebug() ? "ca-app-pub-3940256099942544/5224354917" : mAdId;
                break;
        }
    }

    public String getAdId() {
        return mAdId;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getAdInfo() {
        return getPlatform() + "@" + getAdId();
    }

    // 加载广告
    public void loadAd() {
        switch (mPlatform) {
            case 0:
                // Returning early when an ad is held or a request is in flight keeps repeated
                // calls from stacking requests.
                if (isLoaded() || isLoading()) return;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(mAppContext, mAdId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The field is cleared before listeners hear the failure, and
                        // onAdFailedToLoad clears the loading flag first, so a listener that calls
                        // loadAd again passes both checks.
                        mRewardedAdForAdMob = null;
                        VadRewardedAd.this.onAdFailedToLoad(loadAdError.getCode());
                    }
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAdForAdMob = rewardedAd;
                        mRewardedAdForAdMob.setFullScreenContentCallback(mFullScreenContentCallback);
                        VadRewardedAd.this.onAdLoaded();
                    }
                });
                // The loading flag is set and listeners are told of the request after load has
                // been issued.
                onAdLoad();
                break;
            case 1:
                if (isLoaded() || isLoading()) return;
                AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
                // Platform 1 uses the same RewardedAd class; only the request type and the field
                // that holds the result differ.
                RewardedAd.load(mAppContext, mAdId, adManagerAdRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAdForAdx = null;
                        VadRewardedAd.this.onAdFailedToLoad(loadAdError.getCode());
                    }
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAdForAdx = rewardedAd;
                        mRewardedAdForAdx.setFullScreenContentCallback(mFullScreenContentCallback);
                        VadRewardedAd.this.onAdLoaded();
                    }
                });
                onAdLoad();
                break;
            default:
                throw new RuntimeException();
        }
    }

    // 广告是否加载成功
    public boolean isLoaded() {
        switch (mPlatform) {
            case 0: return mRewardedAdForAdMob != null;
            case 1: return mRewardedAdForAdx != null;
            default: throw new RuntimeException();
        }
    }

    // 广告是否加载中
    public boolean isLoading() {
        // Both platforms read the one shared flag, so the switch only rejects unknown platforms.
        switch (mPlatform) {
            case 0: return mLoading;
            case 1: return mLoading;
            default: throw new RuntimeException();
        }
    }

    // 显示广告
    public void show(Activity activity) {
        // Callers should check isLoaded first, because the platform's ad field is used unchecked;
        // mRewardedAdCallback is passed as the reward listener.
        YoLog.i(TAG, getAdInfo() + ": showAd");
        switch (mPlatform) {
            case 0:
                mRewardedAdForAdMob.show(activity, mRewardedAdCallback);
                break;
            case 1:
                mRewardedAdForAdx.show(activity, mRewardedAdCallback);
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

    /**
     * Unlike the interstitial wrapper, no request or fill report is sent, only the log line and
     * the listener calls.
     */
    private void onAdLoad() {
        YoLog.i(TAG, getAdInfo() + ": loadAd");
        mLoading = true;
        if(mVadAdListener1 != null) mVadAdListener1.onAdLoad();
        if(mVadAdListener2 != null) mVadAdListener2.onAdLoad();
    }

    private void onAdLoaded() {
        YoLog.i(TAG, getAdInfo() + ": onAdLoaded");
        mLoading = false;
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
        // After the listeners, the impression is also logged through ConversionManager with the
        // application context.
        ConversionManager.getInstance(mAppContext).logAdImpression();
    }

    /**
     * show requires a reward listener, and this one takes no action on the RewardItem.
     */
    private OnUserEarnedRewardListener mRewardedAdCallback = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // The impression is reported once, from the content callback's onAdImpression.
        }
    };

    /**
     * Shared by ads of both platforms, it turns SDK full-screen events into the private notify
     * methods above.
     */
    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            // Dropping the reference once the ad shows makes isLoaded() false, so loadAd can fetch
            // the next ad. Both platforms share this callback.
            mRewardedAdForAdMob = null;
            mRewardedAdForAdx = null;
        }
        @Override
        public void onAdImpression() {
            VadRewardedAd.this.onAdImpression();
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            VadRewardedAd.this.onAdClosed();
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // 广告显示失败: the ad is dropped so a new one can load, and listeners hear a close.
            mRewardedAdForAdMob = null;
            mRewardedAdForAdx = null;
            VadRewardedAd.this.onAdClosed();
        }
    };

    // 广告加载重试策略
    public void resetRetryTimes() {
        // Puts the counter back to its starting value of 3.
        mRetryTimes = 3;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }
}
