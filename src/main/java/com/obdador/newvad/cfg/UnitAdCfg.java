/*
 * Holds one ad unit's enable flag, platform and id as Gson reads them from JSON.
 */
package com.obdador.newvad.cfg;

import com.google.gson.annotations.SerializedName;

public class UnitAdCfg {
    /**
     * Gson builds this class through its implicit no-arg constructor, so missing keys keep these
     * defaults: disabled, platform -1 and id "xx".
     */
    @SerializedName(value = "enable")
    private boolean mEnable = false;

    @SerializedName(value = "platform")
    private int mPlatform = -1;

    @SerializedName(value = "id")
    private String mId = "xx";

    public boolean isEnable() {
        return mEnable;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "UnitAdCfg{" +
                "mEnable=" + mEnable +
                ", mPlatform=" + mPlatform +
                ", mId='" + mId + '\'' +
                '}';
    }
}
