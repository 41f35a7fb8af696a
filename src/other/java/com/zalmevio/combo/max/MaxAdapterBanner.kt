/*
 * Wraps a MaxAdView as a banner. Building the adapter attaches the view to the configured parent
 * at the configured size. show, startToAutoLoad and stopToAutoLoad then toggle its visibility and
 * auto-refresh. Each SDK callback is converted with toAdMeta and forwarded to the listener.
 */
package com.zalmevio.combo.max

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMaxAdapterAd
import com.zalmevio.combo.sdk.MaxBannerConfig

class MaxAdapterBanner(
    context: Context,
    adUnit: String,
    maxBannerConfig: MaxBannerConfig,
) : BaseMaxAdapterAd(adUnit, AdType.BANNER),
    MaxAdViewAdListener {

    private val adView: MaxAdView=MaxAdView(adUnit,context)
    /**
     * May be null, in which case the view is created but never added to a layout, and destroy has
     * nothing to remove it from.
     */
    private val parentView: ViewGroup? = maxBannerConfig.mParent

    init {
        adView.setListener(this)
        adView.setRevenueListener(this)

        // Width and height come straight from the config, so they may be pixel sizes or
        // LayoutParams constants such as MATCH_PARENT.
        var bannerAdLayoutParams=FrameLayout.LayoutParams(
            maxBannerConfig.mWidth,
            maxBannerConfig.mHeight
        )
        parentView?.addView(adView, bannerAdLayoutParams)
    }


    /**
     * Hides the view and stops refreshing, then detaches and destroys it.
     */
    override fun destroy() {
        adView.visibility = View.GONE
        adView.stopAutoRefresh()
        parentView?.removeView(adView)
        adView.destroy()
        super.destroy()
    }

    override fun isLoaded(): Boolean {
        return true
    }

    override fun load() {
        adView.loadAd()
        // onAdLoad only signals that a request was started; the result arrives later through
        // onAdLoaded or onAdLoadFailed.
        listener?.onAdLoad()
    }

    override fun onAdClicked(ad: MaxAd?) {
        listener?.onAdClicked(toAdMeta(ad))
    }

    override fun onAdCollapsed(ad: MaxAd?) {
        listener?.onAdCollapsed(toAdMeta(ad))
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        // A missing error is reported as code -1, and the message joins the error text and
        // waterfall with a comma.
        listener?.onAdFailedToShow(error?.code?:-1,"${error?.message},${error?.waterfall}", toAdMeta(ad))
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        listener?.onAdShown(toAdMeta(ad))
    }

    override fun onAdExpanded(ad: MaxAd?) {
        listener?.onAdExpanded(toAdMeta(ad))
    }

    override fun onAdHidden(ad: MaxAd?) {
        listener?.onAdDismissed(toAdMeta(ad))
    }

    override fun onAdLoadFailed(unitId: String?, error: MaxError?) {
        listener?.onAdFailedToLoad(error?.code?:-1,"${error?.message},${error?.waterfall}")
    }

    override fun onAdLoaded(ad: MaxAd?) {
        listener?.onAdLoaded(toAdMeta(ad))
    }

    override fun show(placementId: String) {
        adView.visibility = View.VISIBLE
        adView.startAutoRefresh()
        adView.setPlacement(placementId)
    }

    override fun startToAutoLoad() {
        adView.visibility = View.VISIBLE
        adView.startAutoRefresh()
    }

    override fun stopToAutoLoad() {
        // Hiding and stopping refresh leaves the view attached, so startToAutoLoad can bring it
        // back without adding it to the parent again.
        adView.visibility = View.GONE
        adView.stopAutoRefresh()
    }
}
