/*
 * Callback contract for an interstitial ad: a load outcome without metadata, then shown, paid,
 * clicked and dismissed events, each given an AdMeta.
 */
package com.zalmevio.combo.listener;

import com.zalmevio.combo.sdk.data.AdMeta;

public interface InterstitialAdListener {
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

}
