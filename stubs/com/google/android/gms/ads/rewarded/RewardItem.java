// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getAmount or getType, unlike the SDK's RewardItem.
 */
public class RewardItem {
}
