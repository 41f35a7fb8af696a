package com.zalmevio.combo

import com.zalmevio.ad.AdMediation
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType

/**
 * copy() is shallow, so copies share one logProperties map. equals and hashCode also compare the
 * private adView and logProperties.
 */
data class AdMeta(
    var seq: String = "", //唯一标识本次广告流
    var placementId: String = "", // 广告位置
    var type: AdType = AdType.IDLE, // 广告类型 InterStitial or RV
    var platform: AdPlatform = AdPlatform.IDLE,
    var unitId: String = "", //广告组唯一id
    var adgroupName: String = "", //广告组名称
    var adgroupType: String = "", //竞价类型 eg:ab_testing
    var mediation: AdMediation = AdMediation.MOPUB,
    var mediationUnitId: String = "",  //渠道唯一id
    var mediationPlatform: String = "",  // 广告platform eg:Mintegral
    var value: String = "",  //单次广告的 cpm
    var currency: String = "", //cpm单位 eg:RMB
    var precision: String = "", //Exact Estimated unknown
    var country: String = "", //广告来源国家
    private var adView: ComboView? = null,
    val logProperties: MutableMap<String, Any> = mutableMapOf(),//埋点专用参数
) {

}
