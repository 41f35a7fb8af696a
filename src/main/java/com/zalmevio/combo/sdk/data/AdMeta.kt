/*
 * Holds one ad's metadata in mutable fields whose defaults (empty strings, IDLE enums, MAX
 * mediation) let callers fill them in piecemeal.
 */
package com.zalmevio.combo.sdk.data

import com.zalmevio.ad.AdMediation
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType

/**
 * As a data class, equals, hashCode and copy use all eleven fields, including the nullable
 * logProperties map, which copy shares rather than duplicates.
 */
data class AdMeta(

    var seq: String = "",//广告唯一标识
    var placementId: String = "",//广告位唯一标示符
    var type: AdType = AdType.IDLE,//MAX接入的广告类型
    var platform: AdPlatform = AdPlatform.IDLE,//来源平台名字
    var unitId: String = "",//来源平台的广告单元ID
    var mediation: AdMediation = AdMediation.MAX,
    var mediationUnitId: String = "",//中介广告单元ID
    var value: String = "",//收益
    var precision: String = "",//收益准确度
    var country: String = "",//国家
    var logProperties: MutableMap<String, Any>? = mutableMapOf<String, Any>()
)
