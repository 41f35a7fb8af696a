/*
 * Builds one VadOpenAd per enabled config unit whose platform has been initialised. It then loads
 * those ads all at once or one after another, and shows the first one that is loaded. Each ad gets
 * a listener, set once, that retries failed loads, reports load state and forwards show events.
 * The sequential path adds a second listener that moves on to the next unit when a load fails.
 * After destroy, loads and shows become no-ops.
 */
package com.obdador.newvad.presenter;

import android.app.Activity;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.newvad.adtype.VadOpenAd;
import com.obdador.newvad.cfg.AdCfg;
import com.obdador.newvad.cfg.UnitAdCfg;
import com.obdador.newvad.listener.VAdLoadedListener;
import com.obdador.newvad.listener.VadAdListener;
import com.obdador.newvad.listener.VadShowAdListener;
import com.obdador.newvad.platform.AdmobPlatformUtils;
import com.obdador.newvad.platform.AdxPlatformUtils;
import com.obdador.newvad.platform.TestAdUtils;
import com.obdador.tahiti.manager.BuildConfigManager;

import java.util.ArrayList;
import java.util.List;

public class VadOpenAdPresenter {
    private Activity mActivity;
    private AdCfg mAdCfg;
    private List<VadOpenAd> mVadOpenAds = new ArrayList<>();
    private VadShowAdListener mVadShowAdListener = null;
    private VAdLoadedListener mVadAdLoadedListener = null;
    /**
     * Set by destroy and read by doLoad and doShow, so delayed retries that were already posted
     * find it set and stop.
     */
    private boolean mDestroyed = false;

    public VadOpenAdPresenter(Activity activity, AdCfg adCfg) {
        mActivity = activity;
        mAdCfg = adCfg;

        // The config's unit order decides the sequential load order and which loaded ad show
        // picks.
        for (UnitAdCfg unitAdCfg : adCfg.getUnitAdCfgList()) {
            if (!unitAdCfg.isEnable()) {
                continue;
            }

            // Units whose platform init has not run are dropped here, so AdmobPlatformUtils.init
            // or AdxPlatformUtils.init must be called before this constructor. Platform codes
            // other than 0 and 1 are always skipped.
            if ((unitAdCfg.getPlatform() == 0 && AdmobPlatformUtils.isOpenAdEnable()) ||
                    (unitAdCfg.getPlatform() == 1 && AdxPlatformUtils.isOpenAdEnable())) {
                String adId;
                // Debug builds swap in the platform's test open-ad id from
                // TestAdUtils.generateTestAdId(4, ...).
                if (BuildConfigManager.getInstance().getDebug()) {
                    adId = TestAdUtils.generateTestAdId(4, unitAdCfg.getPlatform());
                } else {
                    adId = unitAdCfg.getId();
                }

                VadOpenAd vadOpenAd = new VadOpenAd(mActivity, unitAdCfg.getPlatform(), adId);
                vadOpenAd.setVadAdListener1(new VadAdListener() {
                    @Override
                    public void onAdLoad() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // Reports whether any unit is loaded now, not only this one.
                        checkAndNotifyLoadedListener();
                    }

                    @Override
                    public void onAdFailedToLoad(int code) {
                        int retryTimes = vadOpenAd.getRetryTimes();
                        // The delay grows as the count drops. With 3 left it waits 1000 * (4 - 3)
                        // = 1 s and stores 2. With 1 left it waits 3 s and stores 0, and the next
                        // failure stops here.
                        if (retryTimes <= 0) {
                            return;
                        }

                        // 失败后重试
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
                    public void onAdPaid(int precisionType, String currencyCode, long microsValue) {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdPaid(
                                    vadOpenAd, precisionType, currencyCode, microsValue);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // The load listener hears of the close before the show listener does.
                        if (mVadAdLoadedListener != null) {
                            mVadAdLoadedListener.onAdClosed();
                        }

                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdClosed(vadOpenAd);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdShow(vadOpenAd);
                        }
                    }

                    @Override
                    public void onAdFailToShow(String format, int errorCode, String requestId) {
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdFailedToShow(
                                    vadOpenAd, format, errorCode, requestId);
                        }
                    }
                });

                mVadOpenAds.add(vadOpenAd);
            }
        }
    }

    public boolean isLoaded() {
        // 存在其中有一个加载好的广告，则返回true;
        for (VadOpenAd vadOpenAd : mVadOpenAds) {
            if (vadOpenAd.isLoaded()) {
                return true;
            }
        }

        return false;
    }

    public void loadAd() {
        // true，则表示并发；; false，则表示按顺序
        boolean onTime = mAdCfg.isParallel();
        // Parallel starts every unit. Sequential starts at index 0 and moves on only after a
        // failure.
        if (onTime) {
            loadAdWithParallel();
        } else {
            loadAdByIndex(0);
        }
    }

    public void loadAdWithParallel() {
        for (VadOpenAd vadOpenAd : mVadOpenAds) {
            // Restores the retry count, so failures in this round can retry again.
            vadOpenAd.resetRetryTimes();

            doLoad(vadOpenAd);
        }
    }

    private void loadAdByIndex(int index) {
        // The chain ends past the last unit or at the first unit already loaded, since a ready ad
        // needs no replacement.
        if (index >= mVadOpenAds.size()) {
            return;
        }

        VadOpenAd vadOpenAd = mVadOpenAds.get(index);
        if (vadOpenAd.isLoaded()) {
            return;
        }

        // Set before the isLoading check, so a load already in flight still hands off to index + 1
        // if it fails.
        vadOpenAd.setVadAdListener2(new VadAdListener() {
            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad(int code) {
                // With three units, a failure at 0 tries 1 and a failure at 1 tries 2; a failure
                // at 2 ends at the bounds check.
                loadAdByIndex(index + 1);
            }

            @Override
            public void onAdImpression() {}

            @Override
            public void onAdPaid(int precisionType, String currencyCode, long microsValue) {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdShow() {}

            @Override
            public void onAdFailToShow(String format, int errorCode, String requestId) {}
        });

        // A load in flight is not restarted, so its retry count is left as it is.
        if (vadOpenAd.isLoading()) {
            return;
        }

        vadOpenAd.resetRetryTimes();
        doLoad(vadOpenAd);
    }

    public void setVadAdLoadedListener(VAdLoadedListener vAdLoadedListener) {
        mVadAdLoadedListener = vAdLoadedListener;
    }

    private void checkAndNotifyLoadedListener() {
        // This fires on every load success, so it can report true again when an earlier unit was
        // already loaded.
        boolean loaded = isLoaded();
        if (mVadAdLoadedListener != null) {
            mVadAdLoadedListener.onLoadedChanged(loaded);
        }
    }

    public void show() {
        // Each call shows only the first loaded unit in list order; the others stay loaded for
        // later.
        for (VadOpenAd vadOpenAd : mVadOpenAds) {
            if (vadOpenAd.isLoaded()) {
                doShow(vadOpenAd);

                break;
            }
        }
    }

    public void setVadShowAdListener(VadShowAdListener vadShowAdListener) {
        mVadShowAdListener = vadShowAdListener;
    }

    private void doLoad(VadOpenAd vadOpenAd) {
        // 一旦被销毁，则不再继续走后续的逻辑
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
     * Only sets the flag; the ads and listeners are kept, so callbacks can still reach the
     * listeners.
     */
    public void destroy() {
        mDestroyed = true;
    }
}
