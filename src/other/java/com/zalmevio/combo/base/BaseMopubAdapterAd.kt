/*
 * Base for MoPub adapters that turns impression-level revenue into paid events. Each instance adds
 * itself to the static ImpressionsEmitter when created and removes itself in destroy, so it hears
 * every emitted impression. It keeps only impressions whose unit id matches its own and passes
 * them as onAdPaid to the internal listener. The conversion helpers build small AdMeta objects for
 * subclasses' other callbacks.
 */
package com.zalmevio.combo.base

import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import com.mopub.network.ImpressionData
import com.mopub.network.ImpressionListener
import com.mopub.network.ImpressionsEmitter
import com.zalmevio.ad.AdMediation
import com.zalmevio.ad.AdType
import com.zalmevio.ad.ZalmeVioAdReport
import com.zalmevio.combo.AdMeta
import com.zalmevio.combo.util.AdPlatformUtils

abstract class BaseMopubAdapterAd(private val adUnitId: String, private val adType: AdType) :
    BaseAdapterAd(), ImpressionListener {

    init {
        ImpressionsEmitter.addListener(this)
    }

    override fun destroy() {
        super.destroy()
        ImpressionsEmitter.removeListener(this)
    }

    override fun onImpression(adUnitId: String, data: ImpressionData?) {
        // A null data turns into the string "null" here, so it matches only a unit id that is
        // literally "null".
        if (this.adUnitId == data?.adUnitId.toString()) {
            mInternalListener?.onAdPaid(conversionImpressionAdMeta(data))
        }
    }

    /**
     * Kotlin's toString on a null receiver yields "null", so a missing view, interstitial or id
     * gives unitId "null"; the same holds for the helpers below.
     */
    protected fun conversionBannerAdMeta(moPubView: MoPubView?): AdMeta {
        val adMeta = AdMeta()
        adMeta.unitId = moPubView?.adUnitId.toString()
        adMeta.type = AdType.BANNER
        return adMeta
    }

    protected fun conversionInterstitialAdMeta(interstitial: MoPubInterstitial?): AdMeta {
        val adMeta = AdMeta()
        adMeta.unitId = interstitial?.adUnitId.toString()
        adMeta.type = AdType.INTERSTITIAL
        return adMeta
    }

    protected fun conversionRewardedAdMeta(adUnitId: String?): AdMeta {
        val adMeta = AdMeta()
        adMeta.unitId = adUnitId.toString()
        adMeta.type = AdType.REWARDED
        return adMeta
    }

    protected fun conversionNativeAdMeta(adUnitId: String?): AdMeta {
        val adMeta = AdMeta()
        adMeta.unitId = adUnitId.toString()
        adMeta.type = AdType.NATIVE
        return adMeta
    }

    private fun conversionImpressionAdMeta(
        impressionData: ImpressionData?
    ): AdMeta {
        val adMediation = AdMediation.MOPUB
        // The platform is resolved from the mediation value and the network name, placement id, ad
        // group name and type.
        val platForm = ZalmeVioAdReport.getPlatform(
            adMediation.value,
            impressionData?.networkName.toString(),
            impressionData?.networkPlacementId.toString(),
            impressionData?.adGroupName.toString(),
            impressionData?.adGroupType.toString()
        )
        val adMeta = AdMeta()
        // Bigo impressions use the per-type unit id from AdPlatformUtils; other networks use the
        // network placement id.
        adMeta.unitId =
            if (AdPlatformUtils.isBigo(platForm)) AdPlatformUtils.getBigoAdUnitId(adType) else impressionData?.networkPlacementId.toString()
        adMeta.type = adType
        adMeta.platform = platForm
        adMeta.mediation = adMediation
        // adgroupName is filled from the MoPub ad unit name; adGroupName only feeds getPlatform
        // above.
        adMeta.adgroupName = impressionData?.adUnitName.toString()
        adMeta.mediationUnitId = impressionData?.adUnitId.toString()
        adMeta.mediationPlatform = impressionData?.networkName.toString()
        adMeta.adgroupType = impressionData?.adGroupType.toString()
        // Revenue and the fields below become strings, and any null field becomes "null".
        adMeta.value = impressionData?.publisherRevenue.toString()
        adMeta.currency = impressionData?.currency.toString()
        adMeta.precision = impressionData?.precision.toString()
        adMeta.country = impressionData?.country.toString()
        return adMeta
    }
}
