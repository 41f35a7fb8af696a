/*
 * Creates and loads an AdMob adaptive banner for a host view, reporting impressions and opens
 * through the app's report utilities. The constructor walks the configured units, builds an AdView
 * for each qualifying one, hands it to the given view and starts its load, so the last qualifying
 * unit is the one left displayed. Each impression generates a fresh sequence id that the following
 * open report reuses. Calling destroy blocks further loads and releases the kept AdView.
 */
package com.obdador.vad.presenter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdador.base.utils.UUIDUtils;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.conversion.ConversionManager;
import com.obdador.tahiti.flutter.channel.vad.VadBannerAdView;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.report.AdReportUtils;
import com.obdador.vad.cfg.AdCfg;
import com.obdador.vad.cfg.UnitAdCfg;
import com.obdador.vad.platform.AdmobPlatformUtils;

public class VadBannerAdPresenter {
    private static final String TAG = "VadBannerAdPresenter";

    private Activity mHostActivity;
    private AdCfg mAdCfg;
    private com.google.android.gms.ads.AdView mAdmobBannerAdView;

    /**
     * Sequence id of the latest impression; it stays null until the first impression, so an open
     * reported before any impression carries null.
     */
    private String mSeq = null;

    /**
     * Set by destroy; doLoad checks it so no load starts afterwards.
     */
    private boolean mDestroyed = false;

    public VadBannerAdPresenter(Activity hostActivity, AdCfg adCfg, String location, VadBannerAdView view) {
        mHostActivity = hostActivity;
        mAdCfg = adCfg;
        for (UnitAdCfg unitAdCfg : adCfg.getUnitAdCfgList()) {
            // only enabled AdMob (platform 0) units are used for banners
            if (!unitAdCfg.isEnable() || unitAdCfg.getPlatform() != 0) {
                continue;
            }
            // The global AdMob banner switch is checked per unit; when it is off no AdView is
            // created and mAdmobBannerAdView stays null.
            if (!AdmobPlatformUtils.isBannerAdEnable()) {
                continue;
            }
            String adId;
            if (BuildConfigManager.getInstance().getDebug()) {
                adId = "ca-app-pub-3940256099942544/6300978111"; // test id
            } else {
                adId = unitAdCfg.getId();
            }

            // Only the last unit's banner is kept, so an earlier one is destroyed.
            if (mAdmobBannerAdView != null) {
                mAdmobBannerAdView.destroy();
            }
            mAdmobBannerAdView = new AdView(mHostActivity);
            mAdmobBannerAdView.setAdUnitId(adId);
            mAdmobBannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    YoLog.i(TAG, unitAdCfg.getPlatform() + "@" + adId + ": onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    // An open is reported as a click, using the sequence id of the most recent
                    // impression, and is also logged as an impression with ConversionManager.
                    AdReportUtils.reportClick(mHostActivity, location, 0, unitAdCfg.getPlatform(), adId, mSeq);
                    ConversionManager.getInstance(mHostActivity).logAdImpression();

                    YoLog.i(TAG, unitAdCfg.getPlatform() + "@" + adId + ": onAdClicked");
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdImpression() {
                    // A new id per impression, so each show report and the click that follows it
                    // share one id.
                    mSeq = UUIDUtils.generateUUID();
                    AdReportUtils.reportShow(mHostActivity, location, 0, unitAdCfg.getPlatform(), adId, mSeq);
                }
            });
            view.setAdView(mAdmobBannerAdView);
            doLoad();
        }
    }

    private AdSize getAdmobBannerAdSize() {
        Display display = mHostActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // full screen width in dp
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mHostActivity, adWidth);
    }

    private void doLoad() {
        if (mDestroyed) {
            return;
        }

        // The size is recomputed from the current display each time a load starts, so it follows
        // the width and orientation in effect at that moment.
        mAdmobBannerAdView.setAdSize(getAdmobBannerAdSize());
        mAdmobBannerAdView.loadAd(new AdRequest.Builder().build());
        YoLog.i(TAG, "loadAd");
    }

    public void destroy() {
        mDestroyed = true;

        // Null when no unit qualified, since the constructor then never created a view.
        if (mAdmobBannerAdView != null) {
            mAdmobBannerAdView.destroy();
        }
    }
}
