/*
 * A banner ad built on RewardedAdDelegate with the BANNER type and the given MaxBannerConfig. Each
 * lifecycle override logs the event, passes it to the optional BannerAdListener, then calls super.
 * The app's listener therefore hears each event before the delegate handles it. Expand and
 * collapse events are handled only in this class, not in the interstitial or rewarded classes.
 */
package com.zalmevio.combo.sdk

import adbase.RewardedAdDelegate
import android.content.Context
import com.zalmevio.ad.AdType
import com.zalmevio.combo.listener.BannerAdListener
import com.zalmevio.combo.sdk.data.AdMeta

open class ComboBanner(
    adUnitId: String,
    context: Context,
    bannerConfig: MaxBannerConfig
) : RewardedAdDelegate(context, adUnitId, AdType.BANNER, bannerConfig = bannerConfig) {

    private var mBannerAdListener: BannerAdListener? = null

    override fun onAdClicked(adMeta: AdMeta) {
        // updateAdMeta's result is used only for the log. The listener and super receive the
        // adMeta exactly as passed in.
        printAdLifecycle("onAdClicked", updateAdMeta(adMeta))
        mBannerAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)

    }

    override fun onAdCollapsed(adMeta: AdMeta) {
        printAdLifecycle("onAdCollapsed", updateAdMeta(adMeta))
        mBannerAdListener?.onAdCollapsed(adMeta)
        super.onAdCollapsed(adMeta)

    }

    override fun onAdDismissed(adMeta: AdMeta) {
        printAdLifecycle("onAdDismissed", updateAdMeta(adMeta))
        mBannerAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)

    }

    override fun onAdExpanded(adMeta: AdMeta) {
        printAdLifecycle("onAdExpanded", updateAdMeta(adMeta))
        mBannerAdListener?.onAdExpanded(adMeta)
        super.onAdExpanded(adMeta)

    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        // A load failure has no AdMeta, so only the code and message are logged and forwarded.
        printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode,errorMsg = $errorMsg")
        mBannerAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)

    }

    override fun onAdLoaded(adMeta: AdMeta) {
        printAdLifecycle("onAdLoaded")
        // The app listener's onAdLoaded takes no argument, so the AdMeta reaches super only.
        mBannerAdListener?.onAdLoaded()
        super.onAdLoaded(adMeta)

    }

    override fun onAdPaid(adMeta: AdMeta) {
        printAdLifecycle("onAdPaid", updateAdMeta(adMeta))
        mBannerAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)

    }

    override fun onAdShown(adMeta: AdMeta) {
        printAdLifecycle("onAdShown", updateAdMeta(adMeta))
        mBannerAdListener?.onAdShown(adMeta)
        super.onAdShown(adMeta)

    }

    /**
     * Only one listener is kept, and a new one replaces the old. There is no setter that clears
     * it, and events before the first call reach super only.
     */
    fun setBannerAdListener(bannerAdListener: BannerAdListener) {
        this.mBannerAdListener = bannerAdListener
    }

}
