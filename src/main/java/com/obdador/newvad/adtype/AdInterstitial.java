/*
 * Wraps one combo interstitial ad and turns its listener callbacks into the notifications in
 * BaseMaxAd. When the ad becomes available, the listener calls adLoaded; when it is shown, closed
 * or clicked, it calls adShow, adClosed or adClick. Loading, the readiness check, showing and show
 * logging are passed to the ad object, and each is guarded by a null check. Auto-load after close
 * is a static Combo setting, not a setting of this instance.
 */
package com.obdador.newvad.adtype;

import android.app.Activity;

import com.ralrolio.sdk.Combo;
import com.ralrolio.sdk.interstitial.ComboInterstitialAd;
import com.ralrolio.sdk.interstitial.InterstitialAdListener;
import com.ralrolio.sdk.utils.model.Scene;

public class AdInterstitial extends BaseMaxAd {
    private ComboInterstitialAd comboInterstitial;

    public AdInterstitial(Activity activity, boolean androidx) {
        comboInterstitial = new ComboInterstitialAd("cb-6e229e674fd81770");
        // The listener is attached right after creation, so events from the first loadAd call
        // already reach BaseMaxAd.
        initListener();
    }

    private void initListener() {
        if (comboInterstitial != null) {
            comboInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdAvailabilityChanged(boolean isAvailable) {
                    // Only a change to available reports a load; a change to unavailable sends
                    // nothing, so the loaded listener never receives false from here.
                    if (isAvailable) {
                        adLoaded();
                    }
                }

                @Override
                public void onInterstitialAdShowed(Scene scene) {
                    adShow();
                }

                @Override
                public void onInterstitialAdShowFailed(Scene scene, com.ralrolio.sdk.utils.error.Error error) {

                }

                @Override
                public void onInterstitialAdClosed(Scene scene) {
                    adClosed();
                }

                @Override
                public void onInterstitialAdClicked(Scene scene) {
                    adClick();
                }
            });
        }
    }

    /**
     * Readiness comes from the ad object itself, not from events seen by the listener.
     */
    public boolean isLoaded() {
        if (comboInterstitial == null) {
            return false;
        }
        return comboInterstitial.isReady();
    }

    public void loadAd() {
        if (comboInterstitial == null) {
            return;
        }
        comboInterstitial.loadAd();
    }

    public void showAd(String adPlacement) {
        if (comboInterstitial == null) {
            return;
        }
        comboInterstitial.showAd();
    }

    public void logToShow(String adPlacement, String adError) {
        if (comboInterstitial == null) {
            return;
        }
        comboInterstitial.logToShow(adPlacement);
    }

    public void startToAutoLoad() {
        // This is set on the Combo class, not on comboInterstitial.
        Combo.setAutoLoadAfterClose(true);
    }

    public void stopToAutoLoad() {
        Combo.setAutoLoadAfterClose(false);
    }

    public void destroy() {

    }
}
