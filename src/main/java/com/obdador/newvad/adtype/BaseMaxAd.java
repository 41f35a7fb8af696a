/*
 * Holds the two listener fields that subclasses feed through protected helpers, and each helper
 * does nothing while its listener is null. Load, show, click and close events carry a new empty
 * AdMaxCallBackConfig. Error reports reuse one shared instance that is reset and then filled with
 * the code and message.
 */
package com.obdador.newvad.adtype;

import com.obdador.newvad.cfg.AdMaxCallBackConfig;
import com.obdador.newvad.listener.VAdLoadedListener;
import com.obdador.newvad.listener.VadShowAdListener;
import com.zalmevio.combo.sdk.data.AdMeta;

public class BaseMaxAd {
    protected VAdLoadedListener mAdLoadedListener;
    protected VadShowAdListener mVadShowAdListener;
    /**
     * This is a shared instance, so a config returned by getAdMaxData is overwritten by the next
     * error report; a listener that keeps it will later see the newer values.
     */
    private AdMaxCallBackConfig adMaxCallBackConfig = new AdMaxCallBackConfig();

    public void setVadShowAdListener(VadShowAdListener vadShowAdListener) {
        this.mVadShowAdListener = vadShowAdListener;
    }

    /**
     * Always reports true; nothing in this class sends false.
     */
    protected void adLoaded() {
        if (mAdLoadedListener != null) {
            mAdLoadedListener.onLoadedChanged(true);
        }
    }

    protected void adShow() {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdShow(getEmptyAdMaxData());
        }
    }

    protected void adClick() {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdClicked(getEmptyAdMaxData());
        }
    }

    protected void adClosed() {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdClosed(getEmptyAdMaxData());
        }
    }

    /**
     * A load failure goes to the show listener with the SDK's code and message, as AdBanner
     * reports its own.
     */
    protected void adLoadFail(int errorCode, String errorMessage) {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdFailedToShow(getAdMaxData(errorCode, errorMessage));
        }
    }

    /**
     * The listeners take no paid event, and the combo SDK reports paid events itself.
     */
    protected void adPaid(AdMeta adMeta) {
    }

    protected final AdMaxCallBackConfig getAdMaxData(int errorCode, String errorMessage) {
        // Resetting first keeps fields from an earlier report out of the new one; errorCode and
        // errorMsg then fill the same object and return it.
        adMaxCallBackConfig.resetData();
        return adMaxCallBackConfig.errorCode(errorCode).errorMsg(errorMessage);
    }

    protected final AdMaxCallBackConfig getEmptyAdMaxData() {
        // A new object on each call means event data is never shared between listeners or calls.
        return new AdMaxCallBackConfig();
    }
}
