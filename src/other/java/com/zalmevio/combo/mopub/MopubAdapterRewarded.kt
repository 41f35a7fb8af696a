package com.zalmevio.combo.mopub

import android.content.Context
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedAdListener
import com.mopub.mobileads.MoPubRewardedAds
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMopubAdapterAd

class MopubAdapterRewarded(context: Context, private val adUnitId: String) :
    BaseMopubAdapterAd(adUnitId, AdType.REWARDED), MoPubRewardedAdListener {

    /**
     * The listener is registered on the shared MoPubRewardedAds, not per ad unit. Callbacks here
     * do not filter on their adUnitId argument.
     */
    init {
        MoPubRewardedAds.setRewardedAdListener(this)
    }

    override fun load() {
        MoPubRewardedAds.loadRewardedAd(adUnitId)
    }

    override fun show() {
        MoPubRewardedAds.showRewardedAd(adUnitId)
    }

    override fun isLoaded(): Boolean {
        return MoPubRewardedAds.hasRewardedAd(adUnitId)
    }

    override fun onRewardedAdLoadSuccess(adUnitId: String) {
        mInternalListener?.onAdLoaded()
    }

    /**
     * Load failures and show errors both forward intCode and the enum's text, but they go to
     * different listener calls.
     */
    override fun onRewardedAdLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
        mInternalListener?.onAdFailedToLoad(errorCode.intCode, errorCode.toString())
    }

    override fun onRewardedAdShowError(adUnitId: String, errorCode: MoPubErrorCode) {
        mInternalListener?.onAdFailedToShow(errorCode.intCode, errorCode.toString())
    }

    override fun onRewardedAdStarted(adUnitId: String) {
        mInternalListener?.onAdShown(conversionRewardedAdMeta(adUnitId))
    }

    override fun onRewardedAdClicked(adUnitId: String) {
        mInternalListener?.onAdClicked(conversionRewardedAdMeta(adUnitId))
    }

    override fun onRewardedAdClosed(adUnitId: String) {
        mInternalListener?.onAdDismissed(conversionRewardedAdMeta(adUnitId))
    }

    /**
     * Reports this adapter's own unit id, whatever ids the adUnitIds set holds.
     */
    override fun onRewardedAdCompleted(adUnitIds: MutableSet<String>, reward: MoPubReward) {
        mInternalListener?.onAdRewarded(conversionRewardedAdMeta(adUnitId))
    }
}
