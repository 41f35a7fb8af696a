/*
 * Interstitial-style callbacks plus onAdRewarded; AdRewarded implements this to forward each event
 * into its base class hooks.
 */
package com.zalmevio.combo.listener;

import com.zalmevio.combo.sdk.data.AdMeta;

public interface RewardedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);

    // ad显示时回调
    void onAdShown(AdMeta meta);

    // ad收益回调
    void onAdPaid(AdMeta meta);

    // 点击ad后回调
    void onAdClicked(AdMeta meta);

    // 当广告被关闭时调用
    void onAdDismissed(AdMeta meta);

    // 奖励型视频回调
    void onAdRewarded(AdMeta meta);

}
