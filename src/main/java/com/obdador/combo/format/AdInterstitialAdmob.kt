/*
 * Loads and shows one AdMob interstitial and reports its events through DTAdReport. The expected
 * order is loadAd, then logToShow with the placement, then show. logToShow sets the placement and
 * seq that every later show, click, close and paid report carries. Without that call, reports
 * carry an empty placement and seq, or those of the previous show. Showing consumes the ad, so the
 * next show needs a new load.
 */
package com.obdador.combo.format

import android.content.Context
import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.obdador.combo.proxy.InterstitialAdProxy
import com.obdador.tahiti.MainApplication
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport

/**
 * Holds at most one loaded AdMob interstitial, shown once on the current activity.
 */
class AdInterstitialAdmob(
    private val adId: String,
    private val context: Context,
) : InterstitialAdProxy {

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * True while a load request is out; both load callbacks clear it.
     */
    private var isLoadingAd = false
    /**
     * Written only by logToShow and read when each report is sent, including a paid event that may
     * arrive after a later logToShow.
     */
    private var placement: String = ""
    private var seq: String? = null

    override fun isLoaded(): Boolean {
        return mInterstitialAd != null
    }

    override fun loadAd(listener: AdLoadListener?) {
        // Checked before the loaded ad, so a call made during a load returns without calling its
        // listener at all.
        if (isLoadingAd) {
            return
        }
        // With an ad already held, the caller is told at once and no request is made.
        if (mInterstitialAd != null) {
            listener?.onAdLoaded()
            return
        }
        isLoadingAd = true
        InterstitialAd.load(context, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoadingAd = false
                listener?.onFailure(loadAdError.code, loadAdError.message)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                isLoadingAd = false
                mInterstitialAd = interstitialAd
                // Paid events read placement and seq when they fire, not when the ad was loaded.
                // The micros value and precision are passed as text.
                interstitialAd.setOnPaidEventListener { adValue ->
                    DTAdReport.reportPaid(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placement, seq ?: "",
                        adValue.valueMicros.toString(), adValue.currencyCode, adValue.precisionType.toString(), mapOf())
                }
                listener?.onAdLoaded()
            }
        })
    }

    override fun show(listener: AdShowListener?) {
        val ad = mInterstitialAd
        val activity = MainApplication.getInstance().currentActivity
        // Both the ad and a current activity are needed; if either is missing, the show fails at
        // once with code -1.
        if (ad == null || activity == null) {
            listener?.onAdFailToShow(-1, "interstitial ad is not loaded or no activity")
            return
        }
        // Set before show so that no event of this show is missed.
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // The ad is dropped as soon as it shows, so isLoaded turns false and loadAd
                // fetches a new one.
                mInterstitialAd = null
                listener?.onAdShown()
                DTAdReport.reportShow(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placement, seq ?: "")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // A failed show also drops the ad, which cannot be shown again.
                mInterstitialAd = null
                listener?.onAdFailToShow(adError.code, adError.message)
            }

            override fun onAdClicked() {
                listener?.onAdClicked()
                DTAdReport.reportClick(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placement, seq ?: "")
            }

            override fun onAdDismissedFullScreenContent() {
                // mInterstitialAd was already cleared when the ad showed, so nothing is left to
                // reset here.
                listener?.onAdClosed()
                DTAdReport.reportClose(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placement, seq ?: "")
            }
        })
        ad.show(activity)
    }

    override fun logToShow(placement: String) {
        this.placement = placement
        // A new seq for each logToShow ties this to-show report to the show, click and close
        // reports that follow.
        seq = DTAdReport.generateUUID()
        DTAdReport.reportToShow(adId, AdType.INTERSTITIAL, AdPlatform.ADMOB, placement, seq ?: "")
    }
}
