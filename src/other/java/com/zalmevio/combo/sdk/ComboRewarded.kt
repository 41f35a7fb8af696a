/*
 * A rewarded ad built on RewardedAdDelegate with the REWARDED type. It adds the reward event to
 * the interstitial set of callbacks. Each override logs the event, passes it to the optional
 * RewardedAdListener, then calls super, so the app listener sees each event before the delegate
 * does.
 */
package com.zalmevio.combo.sdk

import adbase.RewardedAdDelegate
import android.app.Activity
import com.zalmevio.ad.AdType
import com.zalmevio.combo.listener.RewardedAdListener
import com.zalmevio.combo.sdk.data.AdMeta

open class ComboRewarded(
    adUnitId: String,
    activity: Activity,
) : RewardedAdDelegate(activity, adUnitId, AdType.REWARDED) {

    private var mRewardedAdListener: RewardedAdListener? = null

    override fun onAdClicked(adMeta: AdMeta) {
        // updateAdMeta feeds the log only; the original adMeta goes to the listener and super.
        printAdLifecycle("onAdClicked", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdClicked(adMeta)
        super.onAdClicked(adMeta)
    }

    override fun onAdDismissed(adMeta: AdMeta) {
        printAdLifecycle("onAdDismissed", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdDismissed(adMeta)
        super.onAdDismissed(adMeta)
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
        printAdLifecycle("onAdFailedToLoad, errorCode = $errorCode, errorMsg = $errorMsg")
        mRewardedAdListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onAdFailedToLoad(errorCode, errorMsg)
    }

    override fun onAdLoaded(adMeta: AdMeta) {
        printAdLifecycle("onAdLoaded")
        // The AdMeta is not given to the app listener here, only to super.
        mRewardedAdListener?.onAdLoaded()
        super.onAdLoaded(adMeta)
    }

    override fun onAdPaid(adMeta: AdMeta) {
        printAdLifecycle("onAdPaid", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdPaid(adMeta)
        super.onAdPaid(adMeta)
    }

    override fun onAdRewarded(adMeta: AdMeta) {
        // The reward follows the same order as other events: log first, then the app listener,
        // then super.
        printAdLifecycle("onAdRewarded", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdRewarded(adMeta)
        super.onAdRewarded(adMeta)
    }

    override fun onAdShown(adMeta: AdMeta) {
        printAdLifecycle("onAdShown", updateAdMeta(adMeta))
        mRewardedAdListener?.onAdShown(adMeta)
        super.onAdShown(adMeta)
    }


    /**
     * Only one listener is held, and each call overwrites it; until it is set, events go to super
     * only.
     */
    fun setRewardedAdListener(rewardedAdListener: RewardedAdListener) {
        this.mRewardedAdListener = rewardedAdListener
    }


}
