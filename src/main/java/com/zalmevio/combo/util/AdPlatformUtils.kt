/*
 * Helpers that check for the Bigo platform and pick a fixed Bigo ad unit string for each ad type.
 */
package com.zalmevio.combo.util

import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType

internal object AdPlatformUtils {

    fun isBigo(platform: AdPlatform): Boolean {
        return platform == AdPlatform.BIGO
    }

    /**
     * Types other than the four listed get an empty string.
     */
    fun getBigoAdUnitId(adType: AdType): String {
        return when(adType){
            AdType.BANNER -> "YOUR_BIGO_BANNER_AD_UNIT_ID"
            AdType.INTERSTITIAL -> "YOUR_BIGO_INTERSTITIAL_AD_UNIT_ID"
            AdType.REWARDED -> "YOUR_BIGO_REWARDED_AD_UNIT_ID"
            AdType.NATIVE -> "YOUR_BIGO_NATIVE_AD_UNIT_ID"
            else -> ""
        }

    }

}
