/*
 * Wraps a MoPub banner view as a banner-type BaseComboAd and passes each lifecycle event on to an
 * optional BannerAdListener. Every override logs the event, calls the listener, then calls the
 * base implementation, so the app's listener sees each event before the base class handles it. For
 * events that carry an AdMeta, the log line uses the value returned by updateAdMeta.
 */
package com.zalmevio.combo

import android.content.Context
import com.mopub.mobileads.MoPubView
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseComboAd
import com.zalmevio.combo.listener.BannerAdListener

class ComboBanner(
    context: Context,
    adView: MoPubView?,
    adUnitId: String,
) : BaseComboAd(context, adUnitId, AdType.BANNER, adView) {

    /**
     * Stays null until setBannerAdListener is called; events before that are only logged and
     * passed to the base class.
     */
    private var mBannerAdListener: BannerAdListener? = null

    /**
     * Replaces any earlier listener; this class offers no way to set it back to null.
     */
    fun setBannerAdListener(bannerAdListener: BannerAdListener) {
        this.mBannerAdListener = bannerAdListener
    }

    override fun onAdLoaded() {
        super.printAdLifecycle("onAdLoaded")
        mBannerAdListener?.onAdLoaded()
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        super.printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode,errorMsg = $errorMsg")
        mBannerAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)
    }

    override fun onAdPaid(adMeta: AdMeta) {
        // updateAdMeta runs before the listener is called, so the listener sees any changes it
        // makes to adMeta.
        super.printAdLifecycle("onAdPaid", super.updateAdMeta(adMeta))
        mBannerAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)
    }

    override fun onAdClicked(adMeta: AdMeta) {
        super.printAdLifecycle("onAdClicked", super.updateAdMeta(adMeta))
        mBannerAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)
    }

    override fun onAdExpanded(adMeta: AdMeta) {
        super.printAdLifecycle("onAdExpanded", super.updateAdMeta(adMeta))
        mBannerAdListener?.onAdExpanded(adMeta)
        super.onAdExpanded(adMeta)
    }

    override fun onAdCollapsed(adMeta: AdMeta) {
        super.printAdLifecycle("onAdCollapsed", super.updateAdMeta(adMeta))
        mBannerAdListener?.onAdCollapsed(adMeta)
        super.onAdCollapsed(adMeta)
    }

    override fun onAdDismissed(adMeta: AdMeta) {
        super.printAdLifecycle("onAdDismissed", super.updateAdMeta(adMeta))
        mBannerAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)
    }

}
