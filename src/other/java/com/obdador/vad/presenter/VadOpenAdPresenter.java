/*
 * Builds one VadOpenAd per enabled config unit whose platform open-ad switch is on, loads them in
 * parallel or as an ordered fallback chain, and shows the first loaded one. A per-ad listener
 * retries failed loads with growing delays and forwards show, impression, paid and close events to
 * the show listener. Unlike the native presenter, the list is fixed at construction and loads do
 * not check the core service. Every successful load is reported to the loaded listener, and
 * destroy() only blocks further loads and shows.
 */
package com.obdador.vad.presenter;

import android.app.Activity;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.newvad.listener.VadShowAdListener2;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.vad.adtype.VadOpenAd;
import com.obdador.vad.cfg.AdCfg;
import com.obdador.vad.cfg.UnitAdCfg;
import com.obdador.vad.listener.VadAdListener;
import com.obdador.vad.listener.VadAdLoadedListener;
import com.obdador.vad.platform.AdmobPlatformUtils;
import com.obdador.vad.platform.AdxPlatformUtils;
import com.obdador.vad.platform.TestAdUtils;

import java.util.ArrayList;
import java.util.List;

public class VadOpenAdPresenter {

    private AdCfg mAdCfg;
    /**
     * Passed to each VadOpenAd at construction.
     */
    private Activity mActivity;
    private List<VadOpenAd> mVadOpenAds = new ArrayList<>();

    private VadShowAdListener2 mVadShowAdListener = null;
    private VadAdLoadedListener mVadAdLoadedListener = null;

    private boolean mDestroyed = false;

    public VadOpenAdPresenter(Activity activity, AdCfg adCfg) {
        mActivity = activity;
        mAdCfg = adCfg;

        for (UnitAdCfg unitAdCfg : mAdCfg.getUnitAdCfgList()) {
            if (!unitAdCfg.isEnable()) {
                continue;
            }

            // platform 0: AdMob, 1: AdX
            if ((unitAdCfg.getPlatform() == 0 && AdmobPlatformUtils.isOpenAdEnable())
                    || unitAdCfg.getPlatform() == 1 && AdxPlatformUtils.isOpenAdEnable()) {
                // Debug builds replace the configured ID with the open-ad test ID for the unit's
                // platform.
                String adId = BuildConfigManager.getInstance().getDebug()
                        ? TestAdUtils.generateTestAdId(4, unitAdCfg.getPlatform()) : unitAdCfg.getId();

                VadOpenAd vadOpenAd = new VadOpenAd(mActivity, unitAdCfg.getPlatform(), adId);

                vadOpenAd.setVadAdListener1(new VadAdListener() {
                    @Override
                    public void onAdLoad() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Reports the current state on every successful load, even when it has not
                        // changed.
                        checkAndNotifyLoadedListener();
                    }

                    @Override
                    public void onAdShow() {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdShow(vadOpenAd);
                        }
                    }

                    @Override
                    public void onAdFailToShow(String errorDomain, int errorCode,
                                               String errorMsg) {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdFailedToShow(vadOpenAd, errorDomain, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Same schedule as the native presenter: with 3 retries left the waits are
                        // 1 s, 2 s and 3 s, after which retryTimes is 0 and further failures stop
                        // here.
                        if (vadOpenAd.getRetryTimes() <= 0) {
                            return;
                        }

                        int retryTimes = vadOpenAd.getRetryTimes();
                        ThreadUtils.delayRunOnMainThread(() -> {
                            vadOpenAd.setRetryTimes(retryTimes - 1);
                            doLoad(vadOpenAd);
                        }, 1000L * (4 - retryTimes));
                    }

                    @Override
                    public void onAdImpression() {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdImpression(vadOpenAd);
                        }
                    }

                    @Override
                    public void onAdPaid(int precisionType, String currencyCode, long valueMicros) {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdPaid(vadOpenAd, precisionType, currencyCode, valueMicros);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // The loaded listener hears of the close before the show listener does.
                        if (mVadAdLoadedListener != null) {
                            mVadAdLoadedListener.onAdClosed();
                        }
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdClosed(vadOpenAd);
                        }
                    }
                });

                mVadOpenAds.add(vadOpenAd);
            }
        }
    }

    public boolean isLoaded() {
        for (VadOpenAd vadOpenAd : mVadOpenAds) {
            if (vadOpenAd.isLoaded()) {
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

    /**
     * Public, so a caller can force a parallel load of every ad whatever the config says.
     */
    public void loadAdWithParallel() {
        for (VadOpenAd vadOpenAd : mVadOpenAds) {
            vadOpenAd.resetRetryTimes();
            doLoad(vadOpenAd);
        }
    }

    private void loadAdByIndex(int index) {
        if (index >= mVadOpenAds.size()) {
            return;
        }

        VadOpenAd vadOpenAd = mVadOpenAds.get(index);
        // An ad that is already loaded ends the chain, so the ads after it are not loaded. For
        // example, with three ads where the second is loaded, a failure of the first stops the
        // chain at index 1.
        if (vadOpenAd.isLoaded()) {
            return;
        }

        // Set even when the ad is already loading, so a failure of that load still moves on to the
        // next index.
        vadOpenAd.setVadAdListener2(new VadAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAdByIndex(index + 1);
            }
        });

        if (vadOpenAd.isLoading()) {
            return;
        }

        vadOpenAd.resetRetryTimes();
        doLoad(vadOpenAd);
    }

    public void setVadAdLoadedListener(VadAdLoadedListener listener) {
        this.mVadAdLoadedListener = listener;
    }

    private void checkAndNotifyLoadedListener() {
        boolean newLoaded = isLoaded();
        if (mVadAdLoadedListener != null) {
            mVadAdLoadedListener.onLoadedChanged(newLoaded);
        }
    }

    /**
     * Shows the first loaded ad in list order; if none is loaded, nothing is shown and no listener
     * is called.
     */
    public void show() {
        for (VadOpenAd vadOpenAd : mVadOpenAds) {
            if (vadOpenAd.isLoaded()) {
                doShow(vadOpenAd);
                break;
            }
        }
    }

    public void setVadShowAdListener(VadShowAdListener2 vadShowAdListener) {
        this.mVadShowAdListener = vadShowAdListener;
    }

    private void doLoad(VadOpenAd vadOpenAd) {
        // Also stops retries posted before destroy(), since they pass through here.
        if (mDestroyed) {
            return;
        }
        vadOpenAd.loadAd();
    }

    private void doShow(VadOpenAd vadOpenAd) {
        if (mDestroyed) {
            return;
        }
        vadOpenAd.show();
    }

    /**
     * The ads are not destroyed here; they are only kept from loading or showing again.
     */
    public void destroy() {
        mDestroyed = true;
    }
}
