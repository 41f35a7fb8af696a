/*
 * Wraps a MoPubView supplied by the caller as a banner ad. At construction the view gets the unit
 * id and this object as its banner listener, and load() asks the view to load. The SDK's banner
 * callbacks are then forwarded to mInternalListener from the base class, with metadata built by
 * conversionBannerAdMeta.
 */
package com.zalmevio.combo.mopub

import android.content.Context
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMopubAdapterAd

class MopubAdapterBanner(
    context: Context,
    private var mopubView: MoPubView?,
    adUnitId: String
) : BaseMopubAdapterAd(adUnitId, AdType.BANNER), MoPubView.BannerAdListener {

    init {
        mopubView?.adUnitId = adUnitId
        mopubView?.bannerAdListener = this
    }

    override fun load() {
        mopubView?.loadAd();
    }

    /**
     * Returns true even before any load has finished, so it does not follow onBannerLoaded; show()
     * is empty and leaves display to the view.
     */
    override fun isLoaded(): Boolean = true

    override fun show() {
    }

    /**
     * The view is destroyed before the base class cleanup; when mopubView is null, both load and
     * destroy do nothing here.
     */
    override fun destroy() {
        mopubView?.destroy()
        super.destroy()
    }

    override fun onBannerLoaded(banner: MoPubView) {
        mInternalListener?.onAdLoaded()
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        // Reports the SDK's error code, or -1 and an empty message when errorCode is null.
        mInternalListener?.onAdFailedToLoad(errorCode?.intCode ?: -1, errorCode?.toString() ?: "")
    }

    override fun onBannerClicked(banner: MoPubView?) {
        mInternalListener?.onAdClicked(conversionBannerAdMeta(banner))
    }

    override fun onBannerExpanded(banner: MoPubView?) {
        mInternalListener?.onAdExpanded(conversionBannerAdMeta(banner))
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        mInternalListener?.onAdCollapsed(conversionBannerAdMeta(banner))
    }

}
