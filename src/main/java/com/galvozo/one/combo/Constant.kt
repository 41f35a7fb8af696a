/*
 * Maps ad formats and ad networks to the int codes shared with callers, and turns an ad type back
 * into its format.
 */
package com.galvozo.one.combo

object Constant {

    /**
     * The ad formats, each with the int ad type the Dart side uses.
     */
    enum class AdFormat(val adType: Int) {
        BANNER(0), INTERSTITIAL(1), NATIVE(2), REWARDED(3), APP_OPEN(4)
    }

    /**
     * The ad networks; a unit's adPlatform in the ad config is the id as text.
     */
    enum class AdPlatform(val id: Int) {
        ADMOB(0), COMBO(1)
    }

    object AdFormatUtils {
        /**
         * Linear search over the five formats. For example, 3 gives REWARDED, while 5 or -1 throws
         * IllegalArgumentException, so callers must pass only known types.
         */
        fun parseAdTypeToFormat(adType: Int): AdFormat {
            return AdFormat.values().firstOrNull { it.adType == adType }
                ?: throw IllegalArgumentException("unknown ad type: $adType")
        }
    }
}
