// Stand-in for the ZalmeVio ad-report SDK's ad types (a private SDK that can't be had here).
package com.zalmevio.ad;

public enum AdType {
    IDLE, BANNER, INTERSTITIAL, NATIVE, REWARDED, APP_OPEN
}
