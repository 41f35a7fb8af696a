/*
 * Wraps one MAX rewarded ad unit and forwards the SDK's load, display, click, hide and reward
 * callbacks to the inherited listener as AdMeta values. Every load goes through loadAction, which
 * requests an ad only when none is ready. While autoLoad is on, a hidden ad triggers a reload and
 * a failed load schedules a retry with a growing delay. retryCount is shared by the failure and
 * success callbacks: it rises on each failure, and it goes back to zero on success or when it
 * reaches the inherited threshold.
 */
package com.zalmevio.combo.max

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMaxAdapterAd
import com.zalmevio.combo.listener.InternalListener
import com.zalmevio.combo.util.TaskScheduler
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MaxAdapterRewarded(
    adUnitId: String,
    private val activity: Activity,
) :
    BaseMaxAdapterAd(adUnitId, AdType.REWARDED), MaxRewardedAdListener {
    /**
     * Counts consecutive failed loads since the last success or reset. It is a Double so it can
     * feed pow directly.
     */
    private var retryCount = 0.0

    /**
     * The SDK instance is fetched once per adapter, and both listeners are this adapter, so every
     * ad and revenue callback for the unit arrives here.
     */
    private val rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity).apply {
        setListener(this@MaxAdapterRewarded)
        setRevenueListener(this@MaxAdapterRewarded)
    }

    private var autoLoad = true

    override fun isLoaded(): Boolean {
        return rewardedAd.isReady
    }

    override fun load() {
        loadAction()
    }

    override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked(ad.toAdMeta())
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
        listener?.onAdFailedToShow(
            error?.code ?: -1, "${error?.message},${error?.waterfall}", ad.toAdMeta()
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        listener?.onAdShown(ad.toAdMeta())
    }

    override fun onAdHidden(ad: MaxAd) {
        listener?.onAdDismissed(ad.toAdMeta())
        if (autoLoad) {
            load()
        }
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        listener?.onAdFailedToLoad(
            error?.code ?: -1, "${error?.message},${error?.waterfall}"
        )
        if (autoLoad) {
            // The delay is 2^min(6, retryCount) seconds. For example, retryCount 1 gives 2000 ms,
            // 3 gives 8000 ms, and 6 or more gives 64000 ms.
            retryCount++
            if (retryCount < threshold) {
                // exponential backoff, capped at 2^6 seconds
                val retryDelay =
                    TimeUnit.SECONDS.toMillis(2.0.pow(6.0.coerceAtMost(retryCount)).toLong())
                // The retry runs loadAction, which skips the request if an ad became ready while
                // the delay was pending.
                TaskScheduler.postDelayed(
                    activity = activity,
                    delayMillis = retryDelay,
                    action = loadAction
                )
            } else {
                // Once the threshold is reached, the counter restarts and no retry is scheduled,
                // so the next load waits for an explicit load() or a later hide.
                retryCount = 0.0
            }
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        logAdData(maxAd, "onAdLoaded")
        listener?.onAdLoaded(maxAd.toAdMeta())
        //重置retryCount
        retryCount = 0.0
    }


    override fun onRewardedVideoCompleted(ad: MaxAd) {

    }

    /**
     * The show is reported once, from onAdDisplayed.
     */
    override fun onRewardedVideoStarted(ad: MaxAd) {
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        listener?.onAdRewarded(ad.toAdMeta())
    }

    override fun show(placementId: String) {
        // When no ad is ready the call is dropped silently, and no failure callback is sent.
        if (isLoaded()) {
            this.rewardedAd.showAd(placementId)
        }
    }

    override fun startToAutoLoad() {
        autoLoad = true
    }

    override fun stopToAutoLoad() {
        autoLoad = false
    }

    /**
     * A single instance is reused for every direct and delayed load.
     */
    private val loadAction = LoadAction()

    private inner class LoadAction : () -> Unit {

        override fun invoke() {
            loadIfNotReady()
        }

        private fun loadIfNotReady() {
            // This guard keeps a ready ad from being replaced, and it means onAdLoad is reported
            // only when a request is actually made.
            if (!rewardedAd.isReady) {
                rewardedAd.loadAd()
                listener?.onAdLoad()
            }
        }
    }

}
