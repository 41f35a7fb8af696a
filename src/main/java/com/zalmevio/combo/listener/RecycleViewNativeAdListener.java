/*
 * Callback contract for a native ad's load outcome and its paid, click, dismiss and show events.
 */
package com.zalmevio.combo.listener;

import com.zalmevio.combo.sdk.data.AdMeta;

public interface RecycleViewNativeAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);

    void onAdPaid(AdMeta adMeta);

    void onAdClicked(AdMeta adMeta);

    void onAdDismissed(AdMeta adMeta);

    void onAdShow(AdMeta adMeta);
}
