/*
 * Callbacks for the result of a native ad load and for events of a shown native ad.
 */
package com.galvozo.one.combo.format

interface NativeAdLoadListener {
    fun onAdLoaded()
    fun onAdLoadFail(errorCode: Int, message: String)
}

interface NativeAdShowListener {
    fun onAdImpression()
    fun onAdClicked()
}
