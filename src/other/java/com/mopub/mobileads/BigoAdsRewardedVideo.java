/*
 * Adapts a Bigo rewarded video ad to MoPub's BaseAd flow. load reads the slot id from the server
 * extras, caches the extras in the adapter configuration and asks a RewardVideoAdLoader for an ad,
 * with this object as the load listener. The loaded RewardVideoAd is stored and given this object
 * as its interaction listener, so its impression, click, reward, close and error callbacks are
 * forwarded to MoPub's mLoadListener or mInteractionListener and logged. show plays the stored ad.
 * onInvalidate, or a later load, destroys it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CLICKED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_SUCCESS;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOULD_REWARD;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_SUCCESS;
import static com.mopub.mobileads.BigoAdsAdapterConfiguration.mapErrorCode;
import static com.mopub.mobileads.MoPubErrorCode.EXPIRED;
import static com.mopub.mobileads.MoPubErrorCode.NETWORK_NO_FILL;
import static com.mopub.mobileads.MoPubErrorCode.VIDEO_PLAYBACK_ERROR;

public class BigoAdsRewardedVideo extends BaseAd implements AdLoadListener<RewardVideoAd>, RewardAdInteractionListener {

    private static final String ADAPTER_NAME = "BigoAdsRewardedVideo";

    /**
     * Slot id from the most recent load's server extras. It also serves as the network id in every
     * log call, so logs written before the first load carry no slot id.
     */
    private String mSlotId = "";
    /**
     * Set by onAdLoaded; it is null before that and again after load or onInvalidate destroys it.
     */
    private RewardVideoAd mRewardedVideoAd;
    private BigoAdsAdapterConfiguration mBigoAdsAdapterConfiguration;

    public BigoAdsRewardedVideo() {
        // Configuration instance that load updates with each request's extras.
        mBigoAdsAdapterConfiguration = new BigoAdsAdapterConfiguration();
        new Runnable() {
            @Override
            public void run() {
                MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Expiring unused Bigo Rewarded Video ad due to Bigo's 60-minute expiration policy.");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                }
                MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, EXPIRED.getIntCode(), EXPIRED);
                onInvalidate();
            }
        };
    }

    /**
     * Only reports whether the Bigo SDK is already initialized; it starts no initialization
     * itself.
     */
    @Override
    protected boolean checkAndInitializeSdk(@NonNull final Activity launcherActivity,
                                            @NonNull final AdData adData) {
        Preconditions.checkNotNull(launcherActivity);
        Preconditions.checkNotNull(adData);

        return BigoAdSdk.isInitialized();
    }

    @Override
    protected void load(@NonNull final Context context, @NonNull final AdData adData) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(adData);

        // Impressions and clicks are reported from onAdImpression and onAdClicked, so MoPub's
        // automatic tracking is switched off and each is counted once.
        setAutomaticImpressionAndClickTracking(false);

        // Parse server extras
        final Map<String, String> mediationSettings = adData.getExtras();
        // A missing key yields null, which the empty check below treats the same as an empty
        // value.
        mSlotId = mediationSettings.get("slot_id");

        // Cache the initialization parameters in BigoAdsAdapterConfiguration
        mBigoAdsAdapterConfiguration.setCachedInitializationParameters(context.getApplicationContext(), mediationSettings);

        // Without a slot id no request can be built, so the load fails at once with
        // NETWORK_NO_FILL and no loader is created.
        if (TextUtils.isEmpty(mSlotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadFailed(NETWORK_NO_FILL);
            }
            MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, NETWORK_NO_FILL.getIntCode(), NETWORK_NO_FILL);
            MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Placement ID is null or empty.");
            return;
        }

        // A repeated load destroys the earlier ad before requesting a new one, so at most one Bigo
        // ad is held.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }

        MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Creating a Bigo Rewarded Video instance, and registering callbacks.");

        // A new loader is built for each load; its result comes back through onAdLoaded or onError
        // on this object.
        final RewardVideoAdLoader rewardedVideoAdLoader = new RewardVideoAdLoader.Builder().withAdLoadListener(this).build();
        rewardedVideoAdLoader.loadAd(new RewardVideoAdRequest.Builder().withSlotId(mSlotId).build());

        MoPubLog.log(getAdNetworkId(), LOAD_ATTEMPTED, ADAPTER_NAME);
    }

    @Override
    protected String getAdNetworkId() {
        return mSlotId;
    }

    @Override
    protected void onInvalidate() {
        if (mRewardedVideoAd != null) {
            MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Performing cleanup tasks...");
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
    }

    @Override
    protected void show() {
        MoPubLog.log(getAdNetworkId(), SHOW_ATTEMPTED, ADAPTER_NAME);
        // Calling show before a successful load, or after invalidation, is reported as a playback
        // failure.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.show();
        } else {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(VIDEO_PLAYBACK_ERROR);
            }
            MoPubLog.log(getAdNetworkId(), SHOW_FAILED, ADAPTER_NAME, VIDEO_PLAYBACK_ERROR.getIntCode(), VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    public void onAdLoaded(RewardVideoAd ad) {
        // This object is registered on the ad before it is stored, so every show-time callback
        // from the ad reaches this class.
        ad.setAdInteractionListener(this);
        mRewardedVideoAd = ad;
        if (mLoadListener != null) {
            mLoadListener.onAdLoaded();
        }
        MoPubLog.log(getAdNetworkId(), LOAD_SUCCESS, ADAPTER_NAME);
    }

    @Override
    public void onError(AdError error) {
        // The listener state decides the route. Before MoPub sets an interaction listener, the
        // error counts as a load failure. Once that listener is set, it counts as a show failure.
        if (mInteractionListener == null && mLoadListener != null) {
            mLoadListener.onAdLoadFailed(mapErrorCode(error));
        } else if (mInteractionListener != null) {
            mInteractionListener.onAdFailed(mapErrorCode(error));
        }
        MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Loading/Playing Bigo Rewarded Video creative encountered an error: " + mapErrorCode(error).toString());
        MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, mapErrorCode(error), mapErrorCode(error).toString());
    }

    @Override
    public void onAdClosed() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdDismissed();
        }
    }

    @Override
    public void onAdRewarded() {
        if (mInteractionListener != null) {
            // force a 0-int amount and a blank String label
            final MoPubReward reward = MoPubReward.success("", 0);
            mInteractionListener.onAdComplete(reward);
        }
        // The logged reward is built the same way, so the log shows the same zero amount and blank
        // label.
        MoPubReward reward = MoPubReward.success("", 0);
        MoPubLog.log(getAdNetworkId(), SHOULD_REWARD, ADAPTER_NAME, reward.getAmount(), reward.getLabel());
    }

    @Override
    public void onAdImpression() {
        if (mInteractionListener != null) {
            // The impression callback doubles as the shown signal, because onAdOpened forwards
            // nothing.
            mInteractionListener.onAdShown();
            mInteractionListener.onAdImpression();
        }
        MoPubLog.log(getAdNetworkId(), SHOW_SUCCESS, ADAPTER_NAME);
    }

    @Override
    public void onAdClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked();
        }
        MoPubLog.log(getAdNetworkId(), CLICKED, ADAPTER_NAME);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Returns null, so this adapter registers no lifecycle listener.
        return null;
    }

    /**
     * Errors from this callback are not forwarded; MoPub hears of errors only through onError.
     */
    @Override
    public void onAdError(AdError error) {
    }

    /**
     * Opening is neither forwarded nor logged here.
     */
    @Override
    public void onAdOpened() {
    }
}
