/*
 * Wraps the Combo SDK for a main and a backup interstitial. init starts the SDK, and on success
 * both ads load and the queued init callbacks are drained. show uses the main ad if it is ready,
 * else the backup, else it reports a not-shown event and reloads. The close listener passed to
 * show is stored on the manager and fired once by whichever ad closes.
 */
package com.obdador.newvad.ownad;

import android.app.Activity;
import android.content.Context;

import com.ralrolio.sdk.Combo;
import com.ralrolio.sdk.InitCallback;
import com.ralrolio.sdk.InitConfiguration;
import com.ralrolio.sdk.interstitial.ComboInterstitialAd;
import com.ralrolio.sdk.interstitial.InterstitialAdListener;
import com.ralrolio.sdk.utils.model.Scene;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.report.AdReportUtils;
import com.obdador.util.LogUtils;
import com.zalmevio.ad.AdPlatform;

import java.util.concurrent.ConcurrentLinkedQueue;

public class OwnAdManager {

    private static OwnAdManager ownAdManager;
    private Context mAppContext;
    /**
     * A concurrent queue, so init calls can add callbacks while the SDK success callback drains
     * it.
     */
    private final ConcurrentLinkedQueue<InitCallback> mInitCallbacks = new ConcurrentLinkedQueue<>();

    private ComboInterstitialAd loadedInterstitialAd;
    private ComboInterstitialAd loadedInterstitialAdBackup;
    /**
     * Set by each show call and read by the listeners of both ads.
     */
    private IPreBuildAdCloseListener preBuildAdCloseListener;

    /**
     * Synchronized, so concurrent first calls create only one instance. It keeps the application
     * context, so the Activity passed in is not retained.
     */
    public static synchronized OwnAdManager getInstance(Context context) {
        if (ownAdManager == null) {
            ownAdManager = new OwnAdManager(context.getApplicationContext());
        }
        return ownAdManager;
    }

    private OwnAdManager(Context context) {
        mAppContext = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // Passes a no-op callback, which still joins the queue like any other callback.
        initCombo(new InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(com.ralrolio.sdk.utils.error.Error e) {

            }
        });
    }

    public void init(InitCallback initCallback) {
        initCombo(initCallback);
    }


    /**
     * Builds a fresh configuration and calls Combo.init on every call, so the proxy flag and log
     * switch reflect state at the time of each call.
     */
    private void initCombo(InitCallback initCallback) {
        InitConfiguration configuration = new InitConfiguration
                .Builder()
                .appKey("YOUR_COMBO_APP_KEY")
                //Will Preload Ads For You
                .preloadAdTypes(Combo.AD_TYPE.INTERSTITIAL, Combo.AD_TYPE.REWARDED_VIDEO)
                .isProxy(CoreServiceStateInfoManager.getInstance(mAppContext).getCoreServiceConnected())
                .logEnable(BuildConfigManager.getInstance().getDebug())
                .build();

        // A null callback is skipped because ConcurrentLinkedQueue rejects null elements.
        if (null != initCallback) {
            mInitCallbacks.add(initCallback);
        }

        Combo.init(configuration, new InitCallback() {


            @Override
            public void onSuccess() {
                LogUtils.i("test_","initCombo onSuccess");
                // Loading starts before callbacks hear of success, so both ads are already loading
                // when they run.
                load();
                // Each callback is taken off the queue as it is notified, only on success, so one
                // added meanwhile is notified too. After an error the callbacks stay queued and
                // are notified again by a later init.
                for (InitCallback callback; (callback = mInitCallbacks.poll()) != null; ) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(com.ralrolio.sdk.utils.error.Error error) {
                LogUtils.i("test_","initCombo onError");
                for (InitCallback callback : mInitCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    callback.onError(error);
                }
            }
        });
    }


    /**
     * 加载主备
     */
    private void load() {
        // Each ad object is created once with its listener; later calls reuse it and only request
        // another load.
        if (null == loadedInterstitialAd) {
            //加载主
            loadedInterstitialAd = new ComboInterstitialAd("YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID");
            loadedInterstitialAd.setAdListener(new InterstitialListener("main"));
        }
        if (null == loadedInterstitialAdBackup) {
            //加载备
            loadedInterstitialAdBackup = new ComboInterstitialAd("YOUR_BACKUP_INTERSTITIAL_AD_UNIT_ID");
            loadedInterstitialAdBackup.setAdListener(new InterstitialListener("backup"));
        }

        // Both ads load on every call, including the reload triggered by a show with nothing
        // ready.
        loadedInterstitialAd.loadAd();
        loadedInterstitialAdBackup.loadAd();
    }

    /**
     * Checks the main ad first: if main is missing or not ready, the result is the backup's
     * readiness. When neither is ready, the result is false.
     */
    public boolean isReady() {
        if (loadedInterstitialAd == null || !loadedInterstitialAd.isReady()) {
            return loadedInterstitialAdBackup != null && loadedInterstitialAdBackup.isReady();
        }
        return true;
    }

    public void show(String placement, String isBackground, IPreBuildAdCloseListener preBuildAdCloseListener) {
        // Stored before readiness is checked, so even when nothing is shown it stays set and fires
        // on the next close of either ad.
        this.preBuildAdCloseListener = preBuildAdCloseListener;
        if (loadedInterstitialAd != null && loadedInterstitialAd.isReady()) {
            //展示主
            loadedInterstitialAd.setPlacement(placement);
            loadedInterstitialAd.showAd();
        } else if (loadedInterstitialAdBackup != null && loadedInterstitialAdBackup.isReady()) {
            //展示备
            loadedInterstitialAdBackup.setPlacement(placement);
            loadedInterstitialAdBackup.showAd();
        } else {
            //主备都没准备好
            AdReportUtils.reportNotShow(mAppContext, placement,
                    1, AdPlatform.LOVINJOYADS.getValue(), "YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID", isBackground, "InterstitialAd is null");
            // After the report, reloads both ads so a later show can find one ready.
            load();
        }
    }

    public void onResume(Activity activity) {
        Combo.onResume(activity);
    }

    public void onPause(Activity activity) {
        Combo.onPause(activity);
    }


    /**
     * An inner class, so both instances read and clear the manager's single close listener; adName
     * only labels log lines.
     */
    private class InterstitialListener implements InterstitialAdListener {
        private String adName;

        private InterstitialListener(String adName) {
            this.adName = adName;
        }

        @Override
        public void onInterstitialAdAvailabilityChanged(boolean available) {
            LogUtils.i("test_","onInterstitialAdAvailabilityChanged,"+adName);
        }

        @Override
        public void onInterstitialAdShowed(Scene scene) {
            LogUtils.i("test_",  "Interstitial did shown,"+adName);
        }

        @Override
        public void onInterstitialAdShowFailed(Scene scene, com.ralrolio.sdk.utils.error.Error error) {
            LogUtils.i("test_",  "Interstitial  show failed: " + error.toString());
        }

        /**
         * Notifies, then clears the stored listener, so one show's listener fires once even if the
         * other ad closes later.
         */
        @Override
        public void onInterstitialAdClosed(Scene scene) {
            LogUtils.i("test_",  "Interstitial ad closed");
            if (preBuildAdCloseListener != null) {
                preBuildAdCloseListener.preBuildAdClosed();
            }
            preBuildAdCloseListener = null;
        }

        @Override
        public void onInterstitialAdClicked(Scene scene) {
            LogUtils.i("test_",  "Interstitial ad click");
        }
    }
}
