/*
 * Callback contract for a banner ad: load success or failure with a code and message, then shown,
 * paid, clicked, dismissed, expanded and collapsed events, each with an AdMeta.
 */
package com.zalmevio.combo.listener;

import com.zalmevio.combo.sdk.data.AdMeta;

public interface BannerAdListener {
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

    // 当横幅广告扩展时调用
    void onAdExpanded(AdMeta meta);

    // 当横幅广告折叠时调用。
    void onAdCollapsed(AdMeta meta);
}
