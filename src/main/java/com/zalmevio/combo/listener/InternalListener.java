/*
 * Single callback set through which an ad adapter reports load start, load result, show failure,
 * display, revenue, clicks, dismissal, reward, leaving the app and banner expand or collapse.
 * BaseAdapterAd holds one and calls onAdLeftApp when the process stops.
 */
package com.zalmevio.combo.listener;

import com.zalmevio.combo.sdk.data.AdMeta;

public interface InternalListener {
    void onAdLoad();

    void onAdLoaded(AdMeta meta);

    void onAdFailedToLoad(int code, String message);

    void onAdFailedToShow(int code, String message, AdMeta meta);

    void onAdShown(AdMeta adMeta);

    // ad收益回调
    void onAdPaid(AdMeta adMeta);

    // 点击ad后回调
    void onAdClicked(AdMeta adMeta);

    // 当广告被关闭时调用
    void onAdDismissed(AdMeta meta);

    void onAdRewarded(AdMeta meta);

    void onAdLeftApp(AdMeta meta);

    // banner用

    // 当横幅广告扩展时调用
    void onAdExpanded(AdMeta meta);

    // 当横幅广告折叠时调用。
    void onAdCollapsed(AdMeta meta);
}
