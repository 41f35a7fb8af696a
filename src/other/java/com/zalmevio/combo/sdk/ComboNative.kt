/*
 * Relays native ad lifecycle events from AdBase to an optional RecycleViewNativeAdListener. Each
 * override logs the event, notifies the listener if one is set, and then calls the superclass
 * handler, so the listener always hears of an event before the base class handles it. Events that
 * carry AdMeta log it through updateAdMeta; load and failure events log text only.
 */
package com.zalmevio.combo.sdk

import a.AdBase
import android.content.Context
import com.zalmevio.ad.AdType
import com.zalmevio.combo.listener.RecycleViewNativeAdListener
import com.zalmevio.combo.sdk.data.AdMeta

class ComboNative(adUnit: String, context: Context,nativeConfig: MaxAdapterNativeConfig): AdBase(context, adUnit,
    AdType.NATIVE, nativeConfig) {


    /**
     * Stays null until setNativeAdListener is called; events that arrive before then are only
     * logged and passed to super.
     */
    private var nativeAdListener: RecycleViewNativeAdListener? = null

    override fun onAdClicked(adMeta: AdMeta) {
        printAdLifecycle("onAdClicked",updateAdMeta(adMeta))
        nativeAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)
    }

    override fun onAdDismissed(adMeta: AdMeta) {
        printAdLifecycle("onAdDismissed",updateAdMeta(adMeta))
        nativeAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode, errorMsg = $errorMsg")
        nativeAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)
    }

    override fun onAdLoaded() {
        printAdLifecycle("onAdLoaded")
        nativeAdListener?.onAdLoaded()
        super.onAdLoaded()
    }

    override fun onAdPaid(adMeta: AdMeta) {
        printAdLifecycle("onAdPaid",updateAdMeta(adMeta))
        nativeAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)
    }

    override fun onAdShown(adMeta: AdMeta) {
        printAdLifecycle("onAdShown",updateAdMeta(adMeta))
        // The listener's method for this event is named onAdShow, not onAdShown.
        nativeAdListener?.onAdShow(adMeta)
        super.onAdShown(adMeta)
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setNativeAdListener(interstitialAdListener: RecycleViewNativeAdListener) {
        nativeAdListener = interstitialAdListener
    }
}
