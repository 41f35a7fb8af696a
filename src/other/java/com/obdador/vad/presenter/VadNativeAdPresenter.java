/*
 * Builds one VadNativeAd per enabled config unit whose platform switch is on, and loads them
 * either all at once or one after another as fallbacks. Whichever ad finishes loading is rendered
 * into a single shared VadNativeAdView. A per-ad listener retries failed loads with growing delays
 * and sends show, click, open, paid and close events to AdReportUtils and the show listener, under
 * a sequence id created at each impression. Loads run only while the core service reports it is
 * connected, and never after destroy().
 */
package com.obdador.vad.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.base.utils.UUIDUtils;
import com.obdador.newvad.listener.VadShowAdListener2;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.report.AdReportUtils;
import com.obdador.vad.adtype.VadNativeAd;
import com.obdador.vad.cfg.AdCfg;
import com.obdador.vad.cfg.UnitAdCfg;
import com.obdador.vad.listener.VadAdListener;
import com.obdador.vad.listener.VadAdLoadedListener;
import com.obdador.vad.platform.AdmobPlatformUtils;
import com.obdador.vad.platform.AdxPlatformUtils;
import com.obdador.vad.platform.TestAdUtils;
import com.obdador.vad.view.VadNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class VadNativeAdPresenter {

    /**
     * Application context, so the presenter never holds on to an Activity passed in.
     */
    private Context context;
    private String location;

    private AdCfg mAdCfg;
    /**
     * Ads in config order; in sequential mode this is the fallback order.
     */
    private List<VadNativeAd> mVadNativeAds = new ArrayList<>();

    /**
     * One view shared by every ad; each successful load replaces its content, and updateConfig()
     * replaces the view itself.
     */
    private VadNativeAdView mVadNativeAdView;
    private VadShowAdListener2 mVadShowAdListener = null;
    private VadAdLoadedListener mVadAdLoadedListener = null;

    /**
     * Set at each impression and reused by later click, open, paid and close reports so they share
     * one id; null until the first impression.
     */
    private String mSeq = null;
    /**
     * Last loaded state passed to the loaded listener, kept so that only changes are reported.
     */
    private boolean mIsLoaded = false;

    private boolean mDestroyed = false;

    public VadNativeAdPresenter(Context context, AdCfg adCfg, String location) {
        this.context = context.getApplicationContext();
        this.location = location;
        updateConfig(adCfg);
    }

    /**
     * True if any ad is loaded; false when the list is empty.
     */
    public boolean isLoaded() {
        for (VadNativeAd vadNativeAd : mVadNativeAds) {
            if (vadNativeAd.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parallel mode resets retries and starts every ad at once. Otherwise only the first ad
     * starts, and later ones load only if earlier ones fail.
     */
    public void loadAd() {
        if (mAdCfg.isParallel()) {
            for (VadNativeAd vadNativeAd : mVadNativeAds) {
                vadNativeAd.resetRetryTimes();
                doLoad(vadNativeAd);
            }
        } else {
            loadAdByIndex(0);
        }
    }

    private void loadAdByIndex(int index) {
        if (index >= mVadNativeAds.size()) {
            return;
        }
        VadNativeAd vadNativeAd = mVadNativeAds.get(index);
        if (vadNativeAd.getPlatform() == 200) {
            return;
        }

        // The fallback listener is set before the loading check, so an ad that is already loading
        // still hands over to the next index if that load fails. For example, with three ads where
        // the first fails, index 1 is tried next, and index 3 ends the chain at the size check.
        vadNativeAd.setVadListener2(new VadAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAdByIndex(index + 1);
            }
        });

        if (vadNativeAd.isLoading()) {
            return;
        }

        vadNativeAd.resetRetryTimes();
        doLoad(vadNativeAd);
    }

    public void setVadAdLoadedListener(VadAdLoadedListener listener) {
        this.mVadAdLoadedListener = listener;
    }

    private void checkAndNotifyLoadedListener() {
        boolean newLoaded = isLoaded();
        // Only transitions are reported: a change from false to true calls onLoadedChanged(true),
        // while another load while already loaded calls nothing.
        if (newLoaded == mIsLoaded) {
            return;
        }

        mIsLoaded = newLoaded;

        if (mVadAdLoadedListener != null) {
            mVadAdLoadedListener.onLoadedChanged(mIsLoaded);
        }
    }

    /**
     * The checks also stop retries that were posted before destroy() or before updateConfig()
     * replaced the ad.
     */
    private void doLoad(VadNativeAd vadNativeAd) {
        if (mDestroyed || !mVadNativeAds.contains(vadNativeAd)) {
            return;
        }

        // When the core service is not connected, the load is skipped and nothing schedules
        // another attempt.
        if (CoreServiceStateInfoManager.getInstance(context).getCoreServiceConnectedForReal()) {
            vadNativeAd.loadAd();
        }
    }

    public void setVadShowAdListener(VadShowAdListener2 vadShowAdListener) {
        this.mVadShowAdListener = vadShowAdListener;
    }

    public VadNativeAdView getVadNativeAdView() {
        return mVadNativeAdView;
    }

    /**
     * The flag is set first so that retries already posted to the main thread stop in doLoad().
     * The destroyed ads stay in the list.
     */
    public void destroy() {
        mDestroyed = true;

        mVadNativeAdView.clear();

        for (VadNativeAd vadNativeAd : mVadNativeAds) {
            vadNativeAd.destroy();
        }
    }

    /**
     * The constructor calls this, so mAdCfg and mVadNativeAdView are set from then on. A caller
     * holding a view from getVadNativeAdView() keeps the old view after a later update.
     */
    public void updateConfig(AdCfg adCfg) {
        // The ads of the old config are destroyed; their pending retries find them gone.
        for (VadNativeAd vadNativeAd : mVadNativeAds) {
            vadNativeAd.destroy();
        }
        mVadNativeAds.clear();

        mAdCfg = adCfg;

        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.vad_banner_ad_view_layout, null);
        mVadNativeAdView = new VadNativeAdView(frameLayout);

        // A unit is kept only if it is enabled and its platform is 0 or 1 with that platform's
        // native switch on; any other platform value is dropped. If no unit passes, the list stays
        // empty and loadAd() does nothing.
        for (UnitAdCfg unitAdCfg : mAdCfg.getUnitAdCfgList()) {
            if (!unitAdCfg.isEnable()) {
                continue;
            }

            // platform 0: AdMob, 1: AdX
            if ((unitAdCfg.getPlatform() == 0 && AdmobPlatformUtils.isNativeAdEnable())
                    || unitAdCfg.getPlatform() == 1 && AdxPlatformUtils.isNativeAdEnable()) {
                // Debug builds replace the configured ID with the native-format test ID for the
                // unit's platform.
                String adId = BuildConfigManager.getInstance().getDebug()
                        ? TestAdUtils.generateTestAdId(2, unitAdCfg.getPlatform()) : unitAdCfg.getId();

                VadNativeAd vadNativeAd = new VadNativeAd(context, location, unitAdCfg.getPlatform(), adId);
                vadNativeAd.setVadListener1(new VadAdListener() {
                    @Override
                    public void onAdLoaded() {
                        NativeAd nativeAd = vadNativeAd.getNativeAd();
                        // A loaded callback without a native ad changes neither the view nor the
                        // loaded state.
                        if (nativeAd == null) {
                            return;
                        }

                        NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.vad_native_medium_template_view, null);
                        VadNativeAd.populateUnifiedNativeAdView(nativeAd, nativeAdView);

                        mVadNativeAdView.setAdView(nativeAdView);

                        checkAndNotifyLoadedListener();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Each retry waits 1000 * (4 - retryTimes) ms, using the count read before
                        // the delay, and the count drops when the retry runs. With 3 retries left,
                        // the waits are 1 s, 2 s and 3 s; then retryTimes is 0 and further
                        // failures stop here.
                        if (vadNativeAd.getRetryTimes() <= 0) {
                            return;
                        }

                        int retryTimes = vadNativeAd.getRetryTimes();
                        ThreadUtils.delayRunOnMainThread(() -> {
                            vadNativeAd.setRetryTimes(retryTimes - 1);
                            doLoad(vadNativeAd);
                        }, 1000L * (4 - retryTimes));
                    }

                    @Override
                    public void onAdImpression() {
                        // A new id per impression groups this impression with the clicks and other
                        // events that follow it.
                        mSeq = UUIDUtils.generateUUID();

                        // reportShow
                        AdReportUtils.reportShow(context, location, 2, vadNativeAd.getPlatform(), vadNativeAd.getAdId(), mSeq);

                        // reportImpression
                        AdReportUtils.reportImpression(context, location, 2, vadNativeAd.getPlatform(), vadNativeAd.getAdId(),
                                mSeq);

                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdImpression(vadNativeAd);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // reportClick
                        AdReportUtils.reportClick(context, location, 2, vadNativeAd.getPlatform(), vadNativeAd.getAdId(),
                                mSeq);

                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdClicked(vadNativeAd);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening the ad is reported both as leaving the app and as a conversion,
                        // under the same sequence id.
                        AdReportUtils.reportLeftApp(context, location, 2, vadNativeAd.getPlatform(), vadNativeAd.getAdId(),
                                mSeq);

                        AdReportUtils.reportConversionByLeftApp(context, vadNativeAd.getAdId(), 2, vadNativeAd.getPlatform(),
                                location, mSeq);
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdOpened(vadNativeAd);
                        }
                    }

                    @Override
                    public void onAdPaid(int precisionType, String currencyCode, long valueMicros) {
                        // The report gets the precision and value as strings, while the listener
                        // gets the raw numbers.
                        AdReportUtils.reportPaid(context, location, 2, vadNativeAd.getPlatform(), vadNativeAd.getAdId(),
                                mSeq, String.valueOf(precisionType), currencyCode, String.valueOf(valueMicros));

                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdPaid(vadNativeAd, precisionType, currencyCode, valueMicros);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        AdReportUtils.reportAdClosed(context, location, 2, vadNativeAd.getPlatform(), vadNativeAd.getAdId(),
                                mSeq);
                        if (mVadShowAdListener != null) {
                            mVadShowAdListener.onAdClosed(vadNativeAd);
                        }
                    }
                });

                mVadNativeAds.add(vadNativeAd);
            }
        }
    }

}
