/*
 * Rewarded-video wrapper over BaseComboAd. Each lifecycle callback logs the event, forwards it to
 * the optional RewardedAdListener, then lets the base class do its reporting. updateAdMeta runs
 * inside the log call, so the AdMeta already carries seq, placement, type and mediation unit id
 * when the listener and the base class receive it.
 */
package com.zalmevio.combo

import android.content.Context

import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseComboAd
import com.zalmevio.combo.listener.RewardedAdListener

/**
 * 激励视频
 **/
class ComboRewarded(context: Context, adUnitId: String) : BaseComboAd(context, adUnitId, AdType.REWARDED) {

    /**
     * Null until setRewardedAdListener is called; until then the safe calls skip forwarding, but
     * logging and base reporting still run.
     */
    private var mRewardedAdListener: RewardedAdListener? = null

    fun setRewardedAdListener(rewardedAdListener: RewardedAdListener) {
        mRewardedAdListener = rewardedAdListener
    }

    override fun onAdLoaded() {
        printAdLifecycle("onAdLoaded")
        mRewardedAdListener?.onAdLoaded()
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode, errorMsg = $errorMsg")
        mRewardedAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)
    }

    override fun onAdShown(adMeta: AdMeta) {
        printAdLifecycle("onAdShown", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdShown(adMeta)
        super.onAdShown(adMeta)
    }

    override fun onAdPaid(adMeta: AdMeta) {
        printAdLifecycle("onAdPaid", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)
    }

    override fun onAdClicked(adMeta: AdMeta) {
        printAdLifecycle("onAdClicked", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)
    }

    override fun onAdRewarded(adMeta: AdMeta) {
        printAdLifecycle("onAdRewarded", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdRewarded(adMeta)
        super.onAdRewarded(adMeta)
    }

    /**
     * The listener runs before super, which reports the close and then resets seq and placement,
     * so the listener still sees the finished display's values.
     */
    override fun onAdDismissed(adMeta: AdMeta) {
        printAdLifecycle("onAdDismissed", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)
    }
}
