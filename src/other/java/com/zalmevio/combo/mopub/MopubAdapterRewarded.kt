/*
 * Adapts MoPub's static rewarded-ad API, which is keyed by unit id, to one adapter object per
 * unit. Each adapter records itself in a shared map under its unit id. Load, display and readiness
 * calls pass that id to MoPubRewardedAds. Every SDK callback looks up the adapter for the id it
 * names and forwards to that adapter's mInternalListener, so callbacks for ids with no adapter in
 * the map are dropped.
 */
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
     * The listener is registered on the shared MoPubRewardedAds, not per ad unit: the adapter
     * registered last gets every callback and hands it to the adapter of the unit it names.
     */
    init {
        // A second adapter for the same unit id replaces the first in the map, so only the newer
        // one gets that unit's callbacks.
        adapters[adUnitId] = this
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
        adapters[adUnitId]?.mInternalListener?.onAdLoaded()
    }

    override fun onRewardedAdLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
        adapters[adUnitId]?.mInternalListener?.onAdFailedToLoad(errorCode.intCode, errorCode.toString())
    }

    override fun onRewardedAdShowError(adUnitId: String, errorCode: MoPubErrorCode) {
        adapters[adUnitId]?.mInternalListener?.onAdFailedToShow(errorCode.intCode, errorCode.toString())
    }

    override fun onRewardedAdStarted(adUnitId: String) {
        adapters[adUnitId]?.mInternalListener?.onAdShown(conversionRewardedAdMeta(adUnitId))
    }

    override fun onRewardedAdClicked(adUnitId: String) {
        adapters[adUnitId]?.mInternalListener?.onAdClicked(conversionRewardedAdMeta(adUnitId))
    }

    override fun onRewardedAdClosed(adUnitId: String) {
        adapters[adUnitId]?.mInternalListener?.onAdDismissed(conversionRewardedAdMeta(adUnitId))
    }

    /**
     * Each unit in the adUnitIds set is rewarded through its own adapter.
     */
    override fun onRewardedAdCompleted(adUnitIds: MutableSet<String>, reward: MoPubReward) {
        for (unitId in adUnitIds) {
            adapters[unitId]?.mInternalListener?.onAdRewarded(conversionRewardedAdMeta(unitId))
        }
    }

    override fun destroy() {
        // Removes by id without checking which adapter is stored, so destroying an older adapter
        // for a reused id also drops the newer one; the SDK listener is left as it was.
        adapters.remove(adUnitId)
        super.destroy()
    }

    companion object {
        /**
         * Shared by all instances; holds one entry per unit id until destroy removes it.
         */
        private val adapters = HashMap<String, MopubAdapterRewarded>()
    }
}
