/*
 * Holds at most one loaded AdMob app open ad for one unit id and shows it once. loadAd refuses a
 * second load while one is running, and reports success at once when an ad is already held.
 * showAdIfAvailable installs callbacks that forward events to the listener and send show, click
 * and close reports. These callbacks drop the ad after dismissal or a failed show, so the next
 * loadAd requests a fresh one. logToShow creates the seq id that the later reports carry; until it
 * runs, they carry an empty string.
 */
package com.obdador.combo.format

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport

class AdAppOpen(adId: String) {

    var adId: String = adId
        private set
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set when a request starts and cleared in both load callbacks; while it is set, loadAd fails
     * with code -1.
     */
    private var isLoadingAd = false
    /**
     * Set just before show and cleared only on dismissal or a failed show; while it is set,
     * showAdIfAvailable returns at once.
     */
    private var isShowingAd = false
    /**
     * Per-show id from logToShow, shared by every report for that show.
     */
    private var seq:String? = null

    fun setShowingAd(showingAd: Boolean) {
        isShowingAd = showingAd
    }

    fun loadAd(context: Context, loadListener: AdLoadListener?) {
        if (isLoadingAd) {
            loadListener?.onFailure(-1, "app open ad is loading")
            return
        }
        // A held ad counts as loaded, so no new request is made.
        if (isAdAvailable()) {
            loadListener?.onAdLoaded()
            return
        }
        isLoadingAd = true
        // A plain request with no extra parameters; the ad is always requested in portrait
        // orientation.
        val request: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
        // Request an App Open ad.
        AppOpenAd.load(
            context,
            adId,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadListener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    loadListener?.onFailure(loadAdError.code, loadAdError.message)
                }
            }
        )
    }


    /** Check if ad exists and can be shown. */
    private fun isAdAvailable(): Boolean {
        return appOpenAd != null
    }

    fun isLoaded(): Boolean {
        return isAdAvailable()
    }

    /**
     * Both early returns below exit without calling the listener, so the caller gets no callback
     * in those cases.
     */
    fun showAdIfAvailable(activity: Activity, placement: String, listener: AdShowListener?) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            return
        }
        // If the app open ad is not available yet, do nothing.
        if (!isAdAvailable()) {
            return
        }

        appOpenAd?.setFullScreenContentCallback(
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    setShowingAd(false)
                    listener?.onAdClosed()
                    DTAdReport.reportClose(adId, AdType.APP_OPEN, AdPlatform.ADMOB, placement, seq?: "")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    setShowingAd(false)
                    listener?.onAdFailToShow(adError.code, adError.message)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    listener?.onAdShown()
                    DTAdReport.reportShow(adId, AdType.APP_OPEN, AdPlatform.ADMOB, placement, seq?: "")
                }

                // One click sends both a click report and a conversion report with the same seq.
                override fun onAdClicked() {
                    listener?.onAdClicked()

                    DTAdReport.reportClick(adId, AdType.APP_OPEN, AdPlatform.ADMOB, placement, seq?: "")
                    DTAdReport.reportConversionByClick(adId, AdType.APP_OPEN, AdPlatform.ADMOB, placement, seq?: "")
                }
            })
        // The flag is set before show, so a repeat call made while the ad is opening is ignored.
        isShowingAd = true
        appOpenAd?.show(activity)
    }

    fun logToShow(placement: String) {
        // A new id on each call ties the to-show report to the show, click and close reports that
        // follow it.
        seq = DTAdReport.generateUUID()
        DTAdReport.reportToShow(adId, AdType.APP_OPEN, AdPlatform.ADMOB, placement, seq?: "")
    }

}
