/*
 * Base listener with empty show, click, impression, failure, paid and close hooks, several
 * overloaded to take either a VadOpenAd or an AdMaxCallBackConfig.
 */
package com.obdador.newvad.listener;

import com.obdador.newvad.adtype.VadOpenAd;
import com.obdador.newvad.cfg.AdMaxCallBackConfig;

public class VadShowAdListener {
    public void onAdClosed(VadOpenAd adUnit) {

    }

    public void onAdClicked(AdMaxCallBackConfig callBackConfig) {

    }

    public void onAdShow(VadOpenAd adUnit) {

    }

    public void onAdImpression(VadOpenAd adUnit) {

    }

    public void onAdFailedToShow(VadOpenAd adUnit, String source, int platform, String adUnitId) {

    }

    public void onAdPaid(VadOpenAd adUnit, int valueMicros, String currencyCode,
                         long precision) {

    }



    /**
     * These overloads differ only by parameter type, so a call with a bare null literal is
     * ambiguous and won't compile; cast the null to pick one.
     */
    public void onAdShow(AdMaxCallBackConfig callBackConfig){

    }

    public void onAdFailedToShow(AdMaxCallBackConfig callBackConfig){

    }

    public void onAdClosed(AdMaxCallBackConfig callBackConfig){

    }
}
