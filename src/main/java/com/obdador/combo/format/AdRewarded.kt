/*
 * Wraps one Google Mobile Ads rewarded ad unit. loadAd fetches and caches a single RewardedAd, and
 * show presents the cached ad and forwards its full-screen and reward events to an AdShowListener.
 * Each stage is also reported through DTAdReport. Call logToShow before show: it sets the
 * placement and a new seq that the paid, shown and rewarded reports reuse, so one display's
 * reports share an id. The cache is cleared once display begins, so the next loadAd requests a
 * fresh ad.
 */
package com.obdador.combo.format

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener
import com.obdador.tahiti.coreservice.utils.IpUtil
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport

class AdRewarded(
    private val adId: String,
    private val context: Context,
) {

    /**
     * A single request is built once and reused for every load.
     */
    private val adRequest: AdRequest = AdRequest.Builder().build()
    private var mRewardedAd: RewardedAd? = null
    /**
     * This is true from the load call until either load callback fires, which blocks overlapping
     * loads.
     */
    private var isLoadingAd = false

    fun getAdId(): String {
        return adId
    }

    fun isLoaded(): Boolean {
        return mRewardedAd != null
    }

    fun loadAd(listener: AdLoadListener?) {
        // A call made while a load is in flight returns without notifying its listener, so only
        // the first caller hears the result.
        if (isLoadingAd) {
            return
        }

        // If an ad is already cached, success is reported at once and no request is made.
        if (mRewardedAd != null) {
            listener?.onAdLoaded()
            return
        }

        isLoadingAd = true
        RewardedAd.load(context, adId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mRewardedAd = null
                isLoadingAd = false
                listener?.onFailure(adError.code, adError.message)
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                isLoadingAd = false
                mRewardedAd = rewardedAd
                // The placement and seq are read when the paid event fires, not at load time, so
                // they carry the values from the latest logToShow call.
                mRewardedAd!!.setOnPaidEventListener { adValue ->
                    DTAdReport.reportPaid(
                        adId,
                        AdType.REWARDED,
                        AdPlatform.ADMOB,
                        placement ?: "",
                        seq ?: "",
                        adValue.valueMicros.toString(),
                        adValue.currencyCode,
                        adValue.precisionType.toString(),
                        mapOf<String, String>().plus("v_ip" to IpUtil.getConnectedIpAddress())
                    )
                }
                listener?.onAdLoaded()
            }
        })
    }

    fun show(activity: Activity, adShowListener: AdShowListener?) {
        // If no ad is cached, the call does nothing and the listener is not notified.
        mRewardedAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    mRewardedAd = null
                    adShowListener?.onAdClicked()
                }

                override fun onAdDismissedFullScreenContent() {
                    mRewardedAd = null
                    adShowListener?.onAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    adShowListener?.onAdFailToShow(adError.code, adError.message)
                }

                override fun onAdImpression() {
                    // The ad is cleared on impression, on shown and on click, so isLoaded turns
                    // false as soon as the first of these arrives.
                    mRewardedAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    mRewardedAd = null
                    adShowListener?.onAdShown()
                    DTAdReport.reportShow(
                        adId,
                        AdType.REWARDED,
                        AdPlatform.ADMOB,
                        placement ?: "",
                        seq ?: ""
                    )
                }
            }
            // The reward callback gets a rewardItem, but only reports that a reward happened; its
            // amount and type are not passed on.
            ad.show(activity) { rewardItem ->
                adShowListener?.onAdRewarded()
                DTAdReport.reportRewarded(
                    adId,
                    AdType.REWARDED,
                    AdPlatform.ADMOB,
                    placement ?: "",
                    seq ?: ""
                )
                DTAdReport.reportConversionByRewarded(
                    adId,
                    AdType.REWARDED,
                    AdPlatform.ADMOB,
                    placement ?: "",
                    seq ?: ""
                )
            }
        }
    }

    // Ad report
    private var seq: String? = null
    /**
     * The placement starts as an empty string and seq starts as null; the reports substitute ""
     * for either when it is null.
     */
    private var placement: String? = ""

    fun logToShow(placement: String) {
        this.placement = placement
        // A new UUID is made on each call, so every display attempt gets its own seq.
        this.seq = DTAdReport.generateUUID()
        DTAdReport.reportToShow(adId,
            AdType.REWARDED,
            AdPlatform.ADMOB,
            placement,
            seq ?: "")
    }
}
