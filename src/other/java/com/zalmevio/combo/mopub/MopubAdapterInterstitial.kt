/*
 * Drives one MoPubInterstitial created for the given Activity and unit id. load() and show() pass
 * straight to it, and isLoaded() reports its readiness. Its listener callbacks are relayed to
 * mInternalListener. Shown, clicked and dismissed events carry metadata from
 * conversionInterstitialAdMeta, while a load failure carries the SDK error code and text.
 */
package com.zalmevio.combo.mopub

import android.app.Activity
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMopubAdapterAd

class MopubAdapterInterstitial(private val context: Activity, adUnitId: String) :
    BaseMopubAdapterAd(adUnitId, AdType.INTERSTITIAL), MoPubInterstitial.InterstitialAdListener {

    private var mInterstitial: MoPubInterstitial? = null

    init {
        // Created once per adapter at construction; setting this object as its listener is what
        // routes load and display results back here.
        mInterstitial = MoPubInterstitial(context, adUnitId)
        mInterstitial?.interstitialAdListener = this
    }

    override fun load() {
        mInterstitial?.load()
    }

    override fun show() {
        mInterstitial?.show()
    }

    /**
     * The SDK interstitial is released before the base class cleanup runs.
     */
    override fun destroy() {
        mInterstitial?.destroy()
        super.destroy()
    }

    override fun isLoaded(): Boolean {
        // False while the interstitial is null, otherwise the SDK's isReady flag.
        return mInterstitial?.isReady ?: false
    }

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
        mInternalListener?.onAdLoaded()
    }

    override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
        mInternalListener?.onAdFailedToLoad(errorCode?.intCode ?: -1, errorCode?.toString() ?: "")
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
        mInternalListener?.onAdShown(conversionInterstitialAdMeta(interstitial))
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
        mInternalListener?.onAdClicked(conversionInterstitialAdMeta(interstitial))
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
        mInternalListener?.onAdDismissed(conversionInterstitialAdMeta(interstitial))
    }

}
