/*
 * Carries ad callback details (platform, ad unit id, error message and code) to listener methods.
 * A new instance, and any instance after resetData, holds the idle platform, empty strings and
 * zero, and errors are filled in through chained setters.
 */
package com.obdador.newvad.cfg;

import com.zalmevio.ad.AdPlatform;

public class AdMaxCallBackConfig {
    private int platform;
    private String adUnitId;
    private String errorMsg;
    private int errorCode;

    public AdMaxCallBackConfig() {
        platform = AdPlatform.IDLE.getValue();
        adUnitId = "";
        errorMsg = "";
        errorCode = 0;
    }

    public int getPlatform() {
        return platform;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns this, so errorMsg and errorCode calls can be chained on one instance.
     */
    public AdMaxCallBackConfig errorMsg(String msg) {
        errorMsg = msg;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public AdMaxCallBackConfig errorCode(int code) {
        errorCode = code;
        return this;
    }

    public void resetData() {
        platform = AdPlatform.IDLE.getValue();
        adUnitId = "";
        errorMsg = "";
        errorCode = 0;
    }
}
