/*
 * An interstitial ad built on RewardedAdDelegate with the INTERSTITIAL type and no banner config.
 * Each override logs the event, passes it to the optional InterstitialAdListener, then calls
 * super, so the app listener runs before the delegate.
 */
package com.zalmevio.combo.sdk

import adbase.RewardedAdDelegate
import android.app.Activity
import com.zalmevio.ad.AdType
import com.zalmevio.combo.listener.InterstitialAdListener
import com.zalmevio.combo.sdk.data.AdMeta

open class ComboInterstitial(
    adUnit: String,
    activity: Activity,
) : RewardedAdDelegate(activity, adUnit, AdType.INTERSTITIAL) {

    private var mInterstitialAdListener: InterstitialAdListener? = null

    override fun onAdClicked(adMeta: AdMeta) {
        // Only the log uses updateAdMeta's result; the listener and super get the original adMeta.
        printAdLifecycle("onAdClicked", updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)
    }

    override fun onAdDismissed(adMeta: AdMeta) {
        printAdLifecycle("onAdDismissed", updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        // A failure carries no AdMeta, so only the error code and message travel on.
        printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode, errorMsg = $errorMsg")
        mInterstitialAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)
    }

    override fun onAdLoaded(adMeta: AdMeta) {
        printAdLifecycle("onAdLoaded")
        // The listener is told of the load without the AdMeta, which goes only to super.
        mInterstitialAdListener?.onAdLoaded()
        super.onAdLoaded(adMeta)
    }

    override fun onAdPaid(adMeta: AdMeta) {
        printAdLifecycle("onAdPaid", updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)
    }

    override fun onAdShown(adMeta: AdMeta) {
        printAdLifecycle("onAdShown", updateAdMeta(adMeta))
        mInterstitialAdListener?.onAdShown(adMeta)
        super.onAdShown(adMeta)
    }

    /**
     * A later call replaces the earlier listener, and the listener cannot be reset to null.
     */
    fun setInterstitialAdListener(interstitialAdListener: InterstitialAdListener) {
        this.mInterstitialAdListener = interstitialAdListener
    }


}
