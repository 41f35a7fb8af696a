/*
 * Base listener with empty bodies for load, show, impression, failure and paid-revenue events, so
 * subclasses override only the events they handle.
 */
package com.obdador.newvad.listener;

public class VadAdListener {

    public void onAdLoaded() {

    }

    public void onAdClosed() {

    }

    public void onAdFailedToLoad(int errorCode) {

    }

    public void onAdLoad(){

    }

    public void onAdShow(){

    }

    public void onAdFailToShow(String source, int platform, String adUnitId) {

    }
    public void onAdImpression() {

    }

    public void onAdPaid(int valueMicros, String currencyCode,
                         long precision) {

    }
}
