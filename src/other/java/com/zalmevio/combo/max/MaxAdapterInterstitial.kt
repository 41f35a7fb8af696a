/*
 * Manages one MaxInterstitialAd for an activity. While auto-load is on, it reloads after the ad is
 * dismissed or fails to show, and it retries failed loads with growing delays. loadAction is the
 * one load path shared by load, those callbacks and scheduled retries, and it skips the request
 * when an ad is already ready.
 */
package com.zalmevio.combo.max

import android.app.Activity
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMaxAdapterAd
import com.zalmevio.combo.util.TaskScheduler
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MaxAdapterInterstitial(
    adUnitId: String,
    private val activity: Activity
) : BaseMaxAdapterAd(adUnitId, AdType.INTERSTITIAL),
    MaxAdListener {
    private val interstitialAd = MaxInterstitialAd(adUnitId, activity)
    private var autoLoadEnabled=true
    /**
     * Counts load failures in a row; it is reset on success or when the limit is reached.
     */
    private var retryCount: Double = 0.0
    private val tag = "MaxAdapterInterstitial"

    init {
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
    }

    override fun isLoaded():Boolean=interstitialAd.isReady

    /**
     * Because it checks readiness first, a retry that fires after an ad has already loaded only
     * logs instead of requesting again.
     */
    private val loadAction: () -> Unit = {
        if (!isLoaded()){
            interstitialAd.loadAd()
            listener?.onAdLoad()
        } else {
            Log.e(tag,"isLoaded: ${isLoaded()}")
        }
    }

    override fun load(){
        loadAction.invoke()
    }

    override fun destroy() {
        interstitialAd.destroy()
        super.destroy()
    }

    override fun show(placementId: String) {
        if(isLoaded())interstitialAd.showAd(placementId)
    }

    override fun stopToAutoLoad() {
        // Only the callbacks read this flag; load() and any retry already posted still go through
        // loadAction.
        autoLoadEnabled=false
    }

    override fun startToAutoLoad() {
        autoLoadEnabled=true
    }

    override fun onAdClicked(ad: MaxAd?) {
        listener?.onAdClicked(toAdMeta(ad))
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        listener?.onAdFailedToShow(error?.code?:-1,"${error?.message},${error?.waterfall}",toAdMeta(ad))
        if (autoLoadEnabled) loadAction.invoke()
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        listener?.onAdShown(toAdMeta(ad))
    }

    override fun onAdHidden(ad: MaxAd?) {
        // The reload is requested before the dismissal is reported, so the next ad starts loading
        // as soon as this one closes.
        if (autoLoadEnabled) load()
        listener?.onAdDismissed(toAdMeta(ad))
    }

    override fun onAdLoadFailed(unitId: String?, error: MaxError?) {
        listener?.onAdFailedToLoad(error?.code?:-1,"${error?.message},${error?.waterfall}")
        if (autoLoadEnabled) {
            // The count goes up first, so retries wait 2, 4, 8 and 16 seconds after failures one
            // to four; the fifth failure resets the count and schedules nothing.
            retryCount++
            if (retryCount < threshold) {
                // exponential backoff, capped at 2^6 seconds
                val delayInMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(retryCount.coerceAtMost(6.0)).toLong()
                )
                loadAction.let {
                    TaskScheduler.postDelayed(
                        activity = activity,
                        delayInMillis = delayInMillis,
                        task = it
                    )
                }
            } else {
                retryCount = 0.0
            }
        }
    }

    override fun onAdLoaded(ad: MaxAd?) {
        logAdData(ad,"onAdLoaded")
        listener?.onAdLoaded(toAdMeta(ad))
        retryCount=0.0
    }
}
