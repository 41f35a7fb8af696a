/*
 * Base for MAX mediation adapters that turns each MaxAd reported by the SDK into an AdMeta and
 * logs its raw fields. Subclasses call toAdMeta from their SDK callbacks. Revenue callbacks arrive
 * here through MaxAdRevenueListener and go to the listener as paid events.
 */
package com.zalmevio.combo.base

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.zalmevio.ad.AdMediation
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.analytics.utils.LogUtils
import com.zalmevio.combo.sdk.data.AdMeta
import com.zalmevio.combo.util.AdPlatformUtils
import org.json.JSONObject

abstract class BaseMaxAdapterAd(
    private val adUnitId: String,
    private val adType: AdType
) : BaseAdapterAd(),
    MaxAdRevenueListener {
    /**
     * Retry limit read by subclasses: the interstitial stops scheduling reloads once its count of
     * failures in a row reaches it.
     */
    val threshold = 5.0

    fun toAdMeta(ad: MaxAd?):AdMeta{
        logAdData(ad)
        // With a null ad, toString yields the text "null", so the lookup receives "null" as the
        // network name.
        val platform= AdPlatformUtils.fromNetworkName(ad?.networkName.toString())
        return AdMeta().apply {
            // AppLovin's own fills keep the mediation unit id, while other networks report their
            // own placement id instead.
            unitId = if (platform==AdPlatform.APPLOVIN) adUnitId else ad?.networkPlacement.toString()
            type = adType
            this.platform = platform
            mediation = AdMediation.MAX
            mediationUnitId = adUnitId
            value = ad?.revenue.toString()
            precision = ad?.revenuePrecision.toString()
            logProperties = mapOf(
                "original_network_name" to ((ad?.networkName) ?: ""),
                "original_network_placement" to ((ad?.networkPlacement) ?: ""),
                "mediation" to AdMediation.MAX.value
            )
        }
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        listener?.onAdPaid(toAdMeta(ad))
    }

    fun logAdData(ad: MaxAd?,tag:String="") {

        val json=JSONObject()
        json.put("getFormat",ad?.format)
        json.put("getSize",ad?.size)
        json.put("getAdUnitId",ad?.adUnitId)
        json.put("getNetworkName",ad?.networkName)
        json.put("getNetworkPlacement",ad?.networkPlacement)
        json.put("getPlacement",ad?.placement)
        json.put("getWaterfall",ad?.waterfall)
        json.put("getRevenue",ad?.revenue)
        json.put("getRevenuePrecision",ad?.revenuePrecision)

        LogUtils.d("$tag,logAdData",json.toString())

    }
}
