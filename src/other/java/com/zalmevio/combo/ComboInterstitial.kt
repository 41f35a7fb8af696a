/*
 * Runs a full-screen interstitial as an interstitial-type BaseComboAd built from an Activity, with
 * no view passed to the base. Each lifecycle event is logged, forwarded to an optional
 * InterstitialAdListener, and then passed to the base class, in that order. Unlike the banner, it
 * forwards onAdShown and does not override the expand and collapse events.
 */
package com.zalmevio.combo

import android.app.Activity
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseComboAd
import com.zalmevio.combo.listener.InterstitialAdListener

class ComboInterstitial(
    context: Activity,
    adUnitId: String
) : BaseComboAd(context, adUnitId, AdType.INTERSTITIAL) {

    /**
     * Stays null until setInterstitialAdListener is called; until then events are only logged and
     * handled by the base class.
     */
    private var mInterstitialAdListener: InterstitialAdListener? = null

    fun setInterstitialAdListener(interstitialAdListener: InterstitialAdListener) {
        this.mInterstitialAdListener = interstitialAdListener
    }

    override fun onAdLoaded() {
        super.printAdLifecycle("onAdLoaded")
        mInterstitialAdListener?.onAdLoaded()
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        super.printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode, errorMsg = $errorMsg")
        mInterstitialAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)
    }

    /**
     * Logs with the AdMeta returned by updateAdMeta, while the listener and the base class receive
     * the adMeta parameter.
     */
    override fun onAdShown(adMeta: AdMeta) {
        super.printAdLifecycle("onAdShown", super.updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdShown(adMeta)
        super.onAdShown(adMeta)
    }

    override fun onAdPaid(adMeta: AdMeta) {
        super.printAdLifecycle("onAdPaid", super.updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)
    }

    override fun onAdClicked(adMeta: AdMeta) {
        super.printAdLifecycle("onAdClicked", super.updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)
    }

    override fun onAdDismissed(adMeta: AdMeta) {
        super.printAdLifecycle("onAdDismissed", super.updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)
    }

}
