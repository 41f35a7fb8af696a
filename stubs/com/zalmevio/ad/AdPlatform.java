// Stand-in for the ZalmeVio ad-report SDK's ad platforms (a private SDK that can't be had here).
// The values are the stand-in's own.
package com.zalmevio.ad;

public enum AdPlatform {
    IDLE(0), ADMOB(1), BIGO(2), COMBO(14), LOVINJOYADS(15);

    private final int mValue;

    AdPlatform(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
