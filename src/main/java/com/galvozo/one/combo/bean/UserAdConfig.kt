/*
 * Gson model of the ad config: for each format, a nullable list of units, each with an ad id and a
 * platform.
 */
package com.galvozo.one.combo.bean

/**
 * The ad config (the "ad_config" key of the app's default config), read by Gson.
 */
data class UserAdConfig(val adUnitSet: AdUnitSet) {

    data class AdUnitSet(
        val Interstitial: List<AdUnit>?,
        val Native: List<AdUnit>?,
        val AppOpen: List<AdUnit>?,
        val Rewarded: List<AdUnit>?,
        val Banner: List<AdUnit>?
    )

    data class AdUnit(val id: String, val adPlatform: String)
}
