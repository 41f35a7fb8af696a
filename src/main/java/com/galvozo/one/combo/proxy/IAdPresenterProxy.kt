/*
 * Contract for logging, loading, checking and showing ads by format. Native ads use their own
 * calls: one returns a small platform view for a placement, and others mark the shown native ad
 * and destroy it.
 */
package com.galvozo.one.combo.proxy

import com.galvozo.one.combo.Constant.AdFormat
import com.obdador.tahiti.flutter.IBasePlatformView

interface IAdPresenterProxy {

    fun logToShow(format: AdFormat, placement: String)

    fun loadAdExceptNative(format: AdFormat, loadListener: AdLoadListener?)

    fun showAdExceptNative(
        format: AdFormat,
        placement: String,
        listener: AdShowListener?
    )

    fun isLoadedExceptNative(format: AdFormat): Boolean

    fun loadNativeAd(loadListener: AdLoadListener?)

    fun markNativeAdShown()

    fun getNativeAdSmallView(placement: String, shownListener: AdShowListener?): IBasePlatformView?

    fun destroyShownNativeAd()

    fun isLoadedNative(): Boolean
}
