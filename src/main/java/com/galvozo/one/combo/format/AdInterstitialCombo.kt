/*
 * Adapts an SDK interstitial ad to a proxy interface, turning the SDK's availability and show
 * events into load and show listener calls. Load results come only through the availability
 * callback registered in init, which reports to whichever load listener was stored last. Show
 * events go to the listener passed to the latest show call.
 */
package com.galvozo.one.combo.format

import com.ralrolio.sdk.interstitial.ComboInterstitialAd
import com.ralrolio.sdk.interstitial.InterstitialAdListener
import com.ralrolio.sdk.utils.error.Error
import com.ralrolio.sdk.utils.model.Scene
import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener
import com.obdador.combo.proxy.InterstitialAdProxy

class AdInterstitialCombo(private var adId: String) : InterstitialAdProxy {

    private var interstitial: ComboInterstitialAd = ComboInterstitialAd(adId)
    /**
     * Cleared only by an availability report, so until the SDK answers, repeated loadAd calls just
     * swap the listener without starting another load.
     */
    private var isLoadingAd = false // Flag to track ad loading state
    var callBack: AdLoadListener? = null
    private var mAdShowListener: AdShowListener? = null

    init {
        interstitial.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialAdAvailabilityChanged(isAvailable: Boolean) {
                // Cleared even when unavailable, so the next loadAd can start a new request; that
                // case sends the load listener nothing.
                isLoadingAd = false
                if (isAvailable) {
                    callBack?.onAdLoaded()
                }
            }

            override fun onInterstitialAdShowed(scene: Scene?) {
                mAdShowListener?.onAdShown()
            }

            override fun onInterstitialAdShowFailed(scene: Scene?, error: Error) {
                mAdShowListener?.onAdFailToShow(error.errorCode, error.errorMessage)
            }

            override fun onInterstitialAdClosed(scene: Scene?) {
                mAdShowListener?.onAdClosed()
            }

            override fun onInterstitialAdClicked(scene: Scene?) {
                mAdShowListener?.onAdClicked()
            }
        })
    }
    override fun loadAd(listener: AdLoadListener?) {
        // A ready ad counts as loaded; otherwise the SDK tells availability to the listener above.
        if (interstitial.isReady) {
            listener?.onAdLoaded()
            return
        }
        // Replaces any earlier listener, so only the newest caller hears the next availability
        // change.
        callBack = listener
        if (!isLoadingAd) {
            isLoadingAd = true
            interstitial.loadAd()
        }
    }

    override fun show(listener: AdShowListener?) {
        // Stored before showAd so events raised during the show reach this listener.
        mAdShowListener = listener
        interstitial.showAd()
    }

    override fun isLoaded(): Boolean {
        return interstitial.isReady
    }

    override fun logToShow(placementId: String) {
        interstitial.logToShow(placementId)
    }
}
