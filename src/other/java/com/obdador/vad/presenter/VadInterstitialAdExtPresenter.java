/*
 * Manages a list of interstitial ads built from the enabled units of one configuration, loading
 * them either all at once or one after another in list order, and showing the first one that is
 * loaded. Each ad's first listener forwards open, click, impression and close events to whichever
 * show and loaded listeners are currently set, and retries failed loads after a growing delay.
 * Sequential loading adds a second listener that moves on to the next unit after a failure. Loads
 * start only while the core service reports it is connected, and after destroy no load or show
 * starts.
 */
package com.obdador.vad.presenter;

import android.app.Activity;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.vad.adtype.VadInterstitialAd;
import com.obdador.vad.cfg.AdCfg;
import com.obdador.vad.cfg.UnitAdCfg;
import com.obdador.vad.listener.VadAdListener;
import com.obdador.vad.listener.VadAdLoadedListener;
import com.obdador.vad.listener.VadShowAdListener;
import com.obdador.vad.platform.AdmobPlatformUtils;
import com.obdador.vad.platform.AdxPlatformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告（ext）
 */
public class VadInterstitialAdExtPresenter {

    private Activity mActivity;
    private AdCfg mAdCfg;
    /**
     * Holds only units that are enabled and whose platform is 0 or 1 with that platform's
     * interstitial switch on, in configuration order; that order decides both the sequential load
     * order and which loaded ad show picks.
     */
    private List<VadInterstitialAd> mVadInterstitialAds = new ArrayList<>();
    /**
     * Both listeners may be null; every callback checks before forwarding, and a replacement takes
     * effect for events that arrive later.
     */
    private VadShowAdListener mVadShowAdListener = null;
    private VadAdLoadedListener mVadAdLoadedListener = null;

    private boolean mDestroyed = false;

    public VadInterstitialAdExtPresenter(Activity activity, AdCfg adCfg) {
        mActivity = activity;
        mAdCfg = adCfg;
        for (UnitAdCfg unitAdCfg : adCfg.getUnitAdCfgList()) {
            if (!unitAdCfg.isEnable()) {
                continue;
            }

            if (unitAdCfg.getPlatform() == 0) {
                if (!AdmobPlatformUtils.isInterstitialAdEnable()) {
                    continue;
                }
            } else if (unitAdCfg.getPlatform() == 1) {
                if (!AdxPlatformUtils.isInterstitialAdEnable()) {
                    continue;
                }
            } else {
                // Any platform other than 0 and 1 is skipped, so no ad is created for it.
                continue;
            }

            VadInterstitialAd vadInterstitialAd = new VadInterstitialAd(mActivity,
                    unitAdCfg.getPlatform(),
                    unitAdCfg.getId());
            if (unitAdCfg.getPlatform() != 200) {
                vadInterstitialAd.setVadListener1(new VadAdListener() {
                    @Override
                    public void onAdLoad() {

                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (null != mVadAdLoadedListener) {
                            mVadAdLoadedListener.onAdClosed();
                        }
                        if (null != mVadShowAdListener) {
                            mVadShowAdListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (null != mVadShowAdListener) {
                            mVadShowAdListener.onAdOpened(vadInterstitialAd);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (vadInterstitialAd.getRetryTimes() <= 0) {
                            return;
                        }

                        // The count is read now but decremented only when the delayed task runs.
                        // The wait is (4 - count) seconds: with a count of 3 the retries come
                        // after 1 s, 2 s and 3 s, and a count of 0 stops them.
                        int retryTimes = vadInterstitialAd.getRetryTimes();
                        ThreadUtils.delayRunOnMainThread(() -> {
                            vadInterstitialAd.setRetryTimes(retryTimes - 1);
                            doLoad(vadInterstitialAd);
                        }, (4 - retryTimes) * 1000L);
                    }

                    @Override
                    public void onAdClicked() {
                        if (null != mVadShowAdListener) {
                            mVadShowAdListener.onAdClicked(vadInterstitialAd);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        if (null != mVadShowAdListener) {
                            mVadShowAdListener.onAdImpression();
                        }
                    }
                });
            }
            mVadInterstitialAds.add(vadInterstitialAd);
        }
    }

    /**
     * True when any unit holds a loaded ad, whichever one it is.
     */
    public boolean isLoaded() {
        for (VadInterstitialAd vadInterstitialAd : mVadInterstitialAds) {
            if (vadInterstitialAd.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void loadAd() {
        if (mAdCfg.isParallel()) {
            loadAdWithParallel();
        } else {
            loadAdByIndex(0);
        }
    }

    public void loadAdWithParallel() {
        for (VadInterstitialAd vadInterstitialAd : mVadInterstitialAds) {
            // Each ad gets a fresh retry budget before its load, so parallel loads start with full
            // retries even after earlier failures.
            vadInterstitialAd.resetRetryTimes();
            doLoad(vadInterstitialAd);
        }
    }

    private void loadAdByIndex(int index) {
        if (index >= mVadInterstitialAds.size()) {
            return;
        }

        VadInterstitialAd vadInterstitialAd = mVadInterstitialAds.get(index);
        if (vadInterstitialAd.getPlatform() == 200) {
            return;
        }

        // A unit that is already loaded ends the chain here, so no later unit is requested.
        if (vadInterstitialAd.isLoaded()) {
            return;
        }

        // on failure, fall through to the next ad unit
        vadInterstitialAd.setVadListener2(new VadAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAdByIndex(index + 1);
            }
        });
        // The fall-through listener is installed before this check, so a unit that is already
        // loading still moves the chain on if its current load fails, without a second load being
        // started.
        if (vadInterstitialAd.isLoading()) {
            return;
        }
        vadInterstitialAd.resetRetryTimes();
        doLoad(vadInterstitialAd);
    }

    public void setVadAdLoadedListener(VadAdLoadedListener vadAdLoadedListener) {
        mVadAdLoadedListener = vadAdLoadedListener;
    }

    public void show() {
        // Shows at most one ad, the first loaded one in list order; when none is loaded nothing
        // happens and no callback fires.
        for (VadInterstitialAd vadInterstitialAd : mVadInterstitialAds) {
            if (vadInterstitialAd.isLoaded()) {
                doShow(vadInterstitialAd);
                break;
            }
        }
    }

    public void setVadShowAdListener(VadShowAdListener vadShowAdListener) {
        mVadShowAdListener = vadShowAdListener;
    }

    private void doLoad(VadInterstitialAd vadInterstitialAd) {
        if (mDestroyed) {
            return;
        }

        // When the core service is not connected the load is skipped without a retry being
        // scheduled, so a later loadAd call is needed.
        if (CoreServiceStateInfoManager.getInstance(mActivity).getCoreServiceConnectedForReal()) {
            vadInterstitialAd.loadAd();
        }
    }

    private void doShow(VadInterstitialAd vadInterstitialAd) {
        if (mDestroyed) {
            return;
        }

        vadInterstitialAd.show();
    }

    public void destroy() {
        // Only sets the flag: the ads in the list are not released, but pending delayed retries
        // reach doLoad and stop there.
        mDestroyed = true;
    }
}
