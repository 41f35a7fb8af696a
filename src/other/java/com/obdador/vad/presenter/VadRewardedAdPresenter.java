/*
 * Manages rewarded ads built from the enabled units of one configuration, loading them in parallel
 * or one after another and showing the first loaded one in a caller-supplied activity. Each ad's
 * first listener forwards events to the current show and loaded listeners and retries failed loads
 * after a growing delay. Whenever an ad finishes loading or closes, the presenter recomputes
 * whether any ad is loaded and tells the loaded listener only when that answer flips. Sequential
 * loading adds a listener that moves to the next unit on failure, and destroy blocks any later
 * load or show.
 */
package com.obdador.vad.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.vad.adtype.VadRewardedAd;
import com.obdador.vad.cfg.AdCfg;
import com.obdador.vad.cfg.UnitAdCfg;
import com.obdador.vad.listener.VadAdListener;
import com.obdador.vad.listener.VadAdLoadedListener;
import com.obdador.vad.listener.VadShowAdListener;
import com.obdador.vad.platform.AdmobPlatformUtils;
import com.obdador.vad.platform.AdxPlatformUtils;

import java.util.ArrayList;
import java.util.List;

public class VadRewardedAdPresenter {

    private AdCfg mAdCfg;
    private List<VadRewardedAd> mVadRewardedAds = new ArrayList<>();
    private VadShowAdListener mVadShowAdListener = null;
    private VadAdLoadedListener mVadAdLoadedListener = null;

    /**
     * Last state sent through onLoadedChanged; comparing against it turns per-ad events into
     * changes of the overall loaded state.
     */
    private boolean mIsLoaded = false;

    private boolean mDestroyed = false;

    public VadRewardedAdPresenter(Context context, AdCfg adCfg, String location) {
        mAdCfg = adCfg;
        for (UnitAdCfg unitAdCfg : adCfg.getUnitAdCfgList()) {
            if (!unitAdCfg.isEnable()) {
                continue;
            }

            if (unitAdCfg.getPlatform() == 0) {
                if (!AdmobPlatformUtils.isVadRewardedAdEnable()) {
                    continue;
                }
            } else if (unitAdCfg.getPlatform() == 1) {
                if (!AdxPlatformUtils.isVadRewardedAdEnable()) {
                    continue;
                }
            } else {
                // Platforms other than 0 and 1 never get an ad, so the list holds only those two.
                continue;
            }

            VadRewardedAd vadRewardedAd = new VadRewardedAd(context,
                    location,
                    unitAdCfg.getPlatform(),
                    unitAdCfg.getId());
            vadRewardedAd.setVadListener1(new VadAdListener() {
                @Override
                public void onAdLoad() {

                }

                @Override
                public void onAdLoaded() {
                    checkAndNotifyLoadedListener();
                }

                @Override
                public void onAdClosed() {
                    // Recomputed before the close callbacks so the loaded listener hears of the
                    // new state before onAdClosed.
                    checkAndNotifyLoadedListener();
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
                        mVadShowAdListener.onAdOpened(vadRewardedAd);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (vadRewardedAd.getRetryTimes() <= 0) {
                        return;
                    }

                    // Decremented only when the delayed task runs; the wait is (4 - count)
                    // seconds, so a count of 2 retries after 2 s and then 3 s, and a count of 0
                    // stops retrying.
                    int retryTimes = vadRewardedAd.getRetryTimes();
                    ThreadUtils.delayRunOnMainThread(() -> {
                        vadRewardedAd.setRetryTimes(retryTimes - 1);
                        doLoad(vadRewardedAd);
                    }, (4 - retryTimes) * 1000L);
                }

                @Override
                public void onAdImpression() {
                    if (null != mVadShowAdListener) {
                        mVadShowAdListener.onAdImpression(vadRewardedAd);
                    }
                }
            });

            mVadRewardedAds.add(vadRewardedAd);
        }
    }

    /**
     * True if any unit has a loaded ad.
     */
    public boolean isLoaded() {
        for (VadRewardedAd vadRewardedAd : mVadRewardedAds) {
            if (vadRewardedAd.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void loadAd() {
        if (mAdCfg.isParallel()) {
            for (VadRewardedAd vadRewardedAd : mVadRewardedAds) {
                vadRewardedAd.resetRetryTimes();
                doLoad(vadRewardedAd);
            }
        } else {
            loadAdByIndex(0);
        }
    }

    /**
     * Walks the units in list order: each failure reported to the second listener starts the next
     * index, and the walk stops at the end of the list or at a unit that is already loaded.
     */
    private void loadAdByIndex(int index) {
        if (index >= mVadRewardedAds.size()) {
            return;
        }

        VadRewardedAd vadRewardedAd = mVadRewardedAds.get(index);
        if (vadRewardedAd.getPlatform() == 200) {
            return;
        }

        if (vadRewardedAd.isLoaded()) {
            return;
        }

        // on failure, fall through to the next ad unit
        vadRewardedAd.setVadListener2(new VadAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAdByIndex(index + 1);
            }
        });
        // The listener is attached first so a unit that is already loading still passes the chain
        // on if that load fails; no second load starts.
        if (vadRewardedAd.isLoading()) {
            return;
        }
        vadRewardedAd.resetRetryTimes();
        doLoad(vadRewardedAd);
    }

    public void setVadAdLoadedListener(VadAdLoadedListener vadAdLoadedListener) {
        mVadAdLoadedListener = vadAdLoadedListener;
    }

    private void checkAndNotifyLoadedListener() {
        boolean isLoaded = isLoaded();
        // Example: with two units, the first finishing its load flips false to true and notifies
        // once; the second loading keeps the state true, so nothing is sent.
        if (isLoaded == mIsLoaded) {
            return;
        }
        // Stored even when no listener is set, so a listener set later only hears about later
        // changes.
        mIsLoaded = isLoaded;
        if (null == mVadAdLoadedListener) {
            return;
        }
        mVadAdLoadedListener.onLoadedChanged(isLoaded);
    }

    public void show(Activity activity) {
        // Only the first loaded unit in list order is shown; with none loaded the call does
        // nothing.
        for (VadRewardedAd vadRewardedAd : mVadRewardedAds) {
            if (vadRewardedAd.isLoaded()) {
                doShow(vadRewardedAd, activity);
                break;
            }
        }
    }

    public void setVadShowAdListener(VadShowAdListener vadShowAdListener) {
        mVadShowAdListener = vadShowAdListener;
    }

    private void doLoad(VadRewardedAd vadRewardedAd) {
        if (mDestroyed) {
            return;
        }

        // No connection check is made here; only destroy blocks the load.
        vadRewardedAd.loadAd();
    }

    private void doShow(VadRewardedAd vadRewardedAd, Activity activity) {
        if (mDestroyed) {
            return;
        }

        vadRewardedAd.show(activity);
    }

    public void destroy() {
        // Only sets the flag; pending delayed retries call doLoad and stop there.
        mDestroyed = true;
    }
}
