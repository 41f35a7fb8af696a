/*
 * Loads and shows a full-screen interstitial ad from the SDK for mediation. load checks the slot
 * id, caches initialization parameters and sends an asynchronous request. onAdLoaded stores the ad
 * and registers this object for its callbacks, after which show can display it. show refuses a
 * missing or expired ad by building an SDK error that onError maps and reports. Open, close,
 * impression and click callbacks are forwarded to the interaction listener, and onInvalidate
 * destroys the stored ad.
 */
package com.mopub.mobileads;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CLICKED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_SUCCESS;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.SHOW_SUCCESS;
import static com.mopub.mobileads.MoPubErrorCode.NETWORK_NO_FILL;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mopub.common.LifecycleListener;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class BigoAdsInterstitial extends BaseAd implements AdLoadListener<InterstitialAd>, AdInteractionListener {

    private static final String ADAPTER_NAME = "BigoAdsInterstitial";

    private InterstitialAd mInterstitialAd;
    private String mSlotId;

    private BigoAdsAdapterConfiguration mBigoAdsAdapterConfiguration = new BigoAdsAdapterConfiguration();

    @Override
    protected void load(@NonNull final Context context,
                        @NonNull final AdData adData) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(adData);
        // Impressions and clicks are reported by hand from the SDK callbacks below.
        setAutomaticImpressionAndClickTracking(false);
        Map<String, String> serverExtras = adData.getExtras();
        if (extrasAreValid(serverExtras)) {
            mSlotId = serverExtras.get("slot_id");
            mBigoAdsAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
            // Request an ad at the given configuration
            InterstitialAdRequest mInterstitialAdRequest = new InterstitialAdRequest.Builder()
                    .withSlotId(mSlotId)
                    .build();
            // The outcome arrives asynchronously through onAdLoaded or onError on this object.
            new InterstitialAdLoader.Builder().withAdLoadListener(this).build().loadAd(mInterstitialAdRequest);
            MoPubLog.log(getAdNetworkId(), LOAD_ATTEMPTED, ADAPTER_NAME);
            return;
        }
        // Without a load listener an invalid-extras failure is neither reported nor logged.
        if (mLoadListener != null) {
            mLoadListener.onAdLoadFailed(NETWORK_NO_FILL);
            MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, NETWORK_NO_FILL.getIntCode(), NETWORK_NO_FILL);
        }
    }

    @Override
    protected void show() {
        MoPubLog.log(getAdNetworkId(), SHOW_ATTEMPTED, ADAPTER_NAME);
        // The null check runs first, so isExpired is never called on a missing ad.
        if (null == mInterstitialAd || mInterstitialAd.isExpired()) {
            MoPubLog.log(getAdNetworkId(), SHOW_FAILED, ADAPTER_NAME, NETWORK_NO_FILL.getIntCode(), NETWORK_NO_FILL);
            MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Tried to show a Bigo interstitial ad when it's not ready. Please try again.");
            // Synthetic errors go through onError, which delivers them to the interaction
            // listener. A missing ad becomes code 1005, mapped to INTERNAL_ERROR, and an expired
            // one becomes 2000, mapped to EXPIRED.
            if (null != mInteractionListener) {
                if (mInterstitialAd == null) {
                    onError(new AdError(1005, "No ad response for mediation."));
                } else {
                    onError(new AdError(2000, "ad is expired for mediation."));
                }
            } else {
                MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Interstitial listener not instantiated. Please load interstitial again.");
            }
            return;
        }
        // Success is not reported here; it is logged and forwarded when the SDK calls onAdOpened.
        mInterstitialAd.show();
    }

    @Override
    protected void onInvalidate() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // After clearing, a later show takes the not-ready path instead of touching a
            // destroyed ad.
            mInterstitialAd = null;
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull AdData adData) {
        return false;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // The listener is attached before the ad is stored and the load is reported, so no
        // interaction callback is missed.
        ad.setAdInteractionListener(this);
        mInterstitialAd = ad;
        if (mLoadListener != null) {
            mLoadListener.onAdLoaded();
            MoPubLog.log(getAdNetworkId(), LOAD_SUCCESS, ADAPTER_NAME);
        }
    }

    @Override
    public void onError(@NonNull AdError adError) {
        final MoPubErrorCode errorCode = BigoAdsAdapterConfiguration.mapErrorCode(adError);
        MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, errorCode.getIntCode(), errorCode);
        // With an interaction listener present, the error counts as a show-time failure; otherwise
        // it goes to the load listener, and with neither it is only logged.
        if (mInteractionListener != null || mLoadListener == null) {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(errorCode);
            }
        } else {
            mLoadListener.onAdLoadFailed(errorCode);
        }
    }

    @Override
    public void onAdOpened() {
        // Opening is treated as a successful show.
        MoPubLog.log(getAdNetworkId(), SHOW_SUCCESS, ADAPTER_NAME);
        if (mInteractionListener != null) {
            mInteractionListener.onAdShown();
        }
    }

    @Override
    public void onAdClosed() {
        if (mInteractionListener != null) {
            // Closing the ad reports it as dismissed.
            mInteractionListener.onAdDismissed();
        }
    }

    @Override
    public void onAdImpression() {
        MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Bigo interstitial ad logged impression.");
        if (mInteractionListener != null) {
            mInteractionListener.onAdImpression();
        }
    }

    @Override
    public void onAdClicked() {
        MoPubLog.log(getAdNetworkId(), CLICKED, ADAPTER_NAME);
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onAdError(@NonNull AdError adError) {
        // SDK errors after loading share the routing in onError.
        onError(adError);
    }

    /**
     * A slot_id that is missing or empty fails validation, which load reports as NETWORK_NO_FILL.
     */
    private boolean extrasAreValid(@NonNull final Map<String, String> serverExtras) {
        final String slotId = serverExtras.get("slot_id");
        return (slotId != null && slotId.length() > 0);
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        // Returns "" before load sets a slot id, keeping log calls non-null.
        return mSlotId == null ? "" : mSlotId;
    }

}
