/*
 * Loads a banner ad from the SDK and hands its view to the mediation framework. load validates the
 * slot id, caches initialization parameters, picks the tallest standard size that fits the
 * requested height, and starts an asynchronous request with this object as load listener.
 * onAdLoaded or onError then reports the outcome to the load listener. After loading, the same
 * object receives impression, click and error callbacks and forwards them to the interaction
 * listener. mBannerAd supplies the view until onInvalidate destroys it, and mSlotId labels every
 * log entry.
 */
package com.mopub.mobileads;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CLICKED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_SUCCESS;
import static com.mopub.mobileads.MoPubErrorCode.NETWORK_NO_FILL;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class BigoAdsBanner extends BaseAd implements AdLoadListener<BannerAd>, AdInteractionListener {
    private static final String ADAPTER_NAME = "BigoAdsBanner";

    private BannerAd mBannerAd;
    private String mSlotId;

    private BigoAdsAdapterConfiguration mBigoAdsAdapterConfiguration = new BigoAdsAdapterConfiguration();

    @Override
    protected void load(@NonNull final Context context,
                        @NonNull final AdData adData) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(adData);
        // Impressions and clicks are reported by hand from onAdImpression and onAdClicked rather
        // than tracked by the framework.
        setAutomaticImpressionAndClickTracking(false);
        Map<String, String> serverExtras = adData.getExtras();
        // extrasAreValid calls get on the map, so the extras returned here are assumed non-null; a
        // missing or empty slot_id skips the request entirely.
        if (extrasAreValid(serverExtras)) {
            mSlotId = serverExtras.get("slot_id");
            mBigoAdsAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
            // A null requested height is treated as 0, which fails every size check and yields the
            // smallest size, BANNER.
            AdSize sizeEnum = calculateAdSize(adData.getAdHeight() == null ? 0 : adData.getAdHeight());
            // Request an ad at the given configuration
            BannerAdRequest bannerAdRequest = new BannerAdRequest.Builder()
                    .withSlotId(mSlotId)
                    .withAdSizes(sizeEnum)
                    .build();
            // A fresh loader is built per request; the result arrives later on this object through
            // onAdLoaded or onError.
            new BannerAdLoader.Builder().withAdLoadListener(this).build().loadAd(bannerAdRequest);
            MoPubLog.log(getAdNetworkId(), LOAD_ATTEMPTED, ADAPTER_NAME);
            return;
        }
        // Invalid extras are reported as NETWORK_NO_FILL, logged even when no load listener is
        // set.
        MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, NETWORK_NO_FILL.getIntCode(), NETWORK_NO_FILL);
        if (mLoadListener != null) {
            mLoadListener.onAdLoadFailed(NETWORK_NO_FILL);
        }
    }

    @Nullable
    @Override
    public View getAdView() {
        // Null until a load succeeds and again after onInvalidate.
        return mBannerAd == null ? null : mBannerAd.adView();
    }

    @Override
    protected void onInvalidate() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
            // Clearing the field after destroy makes getAdView return null and makes a second
            // invalidate a no-op.
            mBannerAd = null;
        }
    }

    @Override
    public void onAdLoaded(@NonNull BannerAd ad) {
        mBannerAd = ad;
        // Registering before the load listener is notified means interaction callbacks from the
        // shown ad reach this adapter.
        mBannerAd.setAdInteractionListener(BigoAdsBanner.this);
        MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Bigo banner ad loaded successfully. Showing ad...");
        if (mLoadListener != null) {
            mLoadListener.onAdLoaded();
            MoPubLog.log(getAdNetworkId(), LOAD_SUCCESS, ADAPTER_NAME);
        }
    }

    @Override
    public void onError(@NonNull AdError adError) {
        MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Bigo banner ad failed to load.");
        final MoPubErrorCode errorCode = BigoAdsAdapterConfiguration.mapErrorCode(adError);
        MoPubLog.log(getAdNetworkId(), LOAD_FAILED, ADAPTER_NAME, errorCode.getIntCode(), errorCode);
        // Once an interaction listener exists the error is treated as a failure of a loaded ad;
        // otherwise it is a load failure. If neither listener is set, the error is only logged.
        if (mInteractionListener != null || mLoadListener == null) {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(errorCode);
            }
        } else {
            mLoadListener.onAdLoadFailed(errorCode);
        }
    }

    private boolean extrasAreValid(@NonNull final Map<String, String> serverExtras) {
        final String slotId = serverExtras.get("slot_id");
        return (slotId != null && slotId.length() > 0);
    }

    /**
     * Checks sizes from tallest to shortest and returns the first one whose height the requested
     * height reaches. For example, a height equal to MEDIUM_RECTANGLE's height but below
     * LARGE_RECTANGLE's returns MEDIUM_RECTANGLE.
     */
    private AdSize calculateAdSize(int adHeight) {
        AdSize adSize = AdSize.LARGE_RECTANGLE;
        if (adHeight >= adSize.getHeight()) {
            return adSize;
        }
        adSize = AdSize.MEDIUM_RECTANGLE;
        if (adHeight >= adSize.getHeight()) {
            return adSize;
        }
        adSize = AdSize.LARGE_BANNER;
        if (adHeight >= adSize.getHeight()) {
            return adSize;
        }
        return AdSize.BANNER;
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        // Returns "" rather than null before a slot id is known, keeping the non-null contract for
        // logging.
        return mSlotId == null ? "" : mSlotId;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull AdData adData) {
        // Does no SDK setup here and reports false.
        return false;
    }

    @Override
    public void onAdImpression() {
        MoPubLog.log(getAdNetworkId(), CUSTOM, ADAPTER_NAME, "Bigo banner ad logged impression.");
        if (mInteractionListener != null) {
            mInteractionListener.onAdImpression();
        }
    }

    @Override
    public void onAdClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked();
        }
        MoPubLog.log(getAdNetworkId(), CLICKED, ADAPTER_NAME);
    }

    /**
     * Opened and closed events need no handling for an inline banner.
     */
    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdError(@NonNull AdError adError) {
        // Errors from a displayed ad take the same routing as load errors in onError.
        onError(adError);
    }
}
