// Stand-in for the ZalmeVio ad-report SDK's mediations (a private SDK that can't be had here).
package com.zalmevio.ad;

public enum AdMediation {
    MAX, MOPUB
}
