/*
 * Wraps the RalroLio Combo SDK to serve interstitial ads from a main and a backup ad unit. One
 * shared instance starts the SDK, then creates and loads both ad objects. Showing picks whichever
 * ad is ready, checking main first. Both ad objects report through inner listeners that share one
 * outer callback field: a show call sets it, and a close or show-failure event uses it and clears
 * it.
 */
package com.obdador.combo.ownad;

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
import com.obdador.util.LogUtils;

public class OwnAdManager {

    private static OwnAdManager ownAdManager;

    /**
     * Creates the single instance on first use; the class-level lock stops two threads from each
     * building their own instance and ad objects.
     */
    public synchronized static OwnAdManager getInstance() {
        if (ownAdManager == null) {
            ownAdManager = new OwnAdManager();
        }
        return ownAdManager;
    }

    private OwnAdManager() {

    }

    /**
     * RalroLio 插屏广告对象 - 主
     */
    private ComboInterstitialAd interstitialAdMain;
    /**
     * RalroLio 插屏广告对象 - 备
     */
    private ComboInterstitialAd interstitialAdBackup;
    /**
     * 前置广告关闭监听
     */
    private IPreBuildAdCloseListener preBuildAdCloseListener;

    /**
     * Starts the RalroLio SDK, then loads main and backup before the caller hears of the result.
     * The proxy flag reflects the core service state at the moment init is called.
     */
    public void init(Context context, InitCallback initCallback) {
        // Both interstitial and rewarded video are listed for preloading, and SDK logging follows
        // the app's debug flag.
        InitConfiguration configuration = new InitConfiguration
                .Builder()
                .appKey("YOUR_COMBO_APP_KEY")
                .preloadAdTypes(Combo.AD_TYPE.INTERSTITIAL, Combo.AD_TYPE.REWARDED_VIDEO)
                .isProxy(CoreServiceStateInfoManager.getInstance(context).getCoreServiceConnected())
                .logEnable(BuildConfigManager.getInstance().getDebug())
                .build();
        // If init fails, no ad objects are created, so isInterstitialAdReady returns false until
        // loadInterstitialAd is called directly.
        Combo.init(configuration, new InitCallback() {
            @Override
            public void onSuccess() {
                loadInterstitialAd();
                initCallback.onSuccess();
            }

            @Override
            public void onError(com.ralrolio.sdk.utils.error.Error error) {
                initCallback.onError(error);
            }
        });
    }

    /**
     * Ad objects are created once and reused; each call asks both to load again.
     */
    public void loadInterstitialAd() {
        // The null checks mean each ad object is created once, so it keeps a single listener.
        if (interstitialAdMain == null) {
            interstitialAdMain = new ComboInterstitialAd("YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID");
            interstitialAdMain.setAdListener(new InterstitialListener("main"));
        }
        if (interstitialAdBackup == null) {
            interstitialAdBackup = new ComboInterstitialAd("YOUR_BACKUP_INTERSTITIAL_AD_UNIT_ID");
            interstitialAdBackup.setAdListener(new InterstitialListener("backup"));
        }
        // Both units are asked to load on every call, even one that is already ready.
        interstitialAdMain.loadAd();
        interstitialAdBackup.loadAd();
    }

    /**
     * 插屏广告是否已加载完成
     *
     * @return boolean
     */
    public boolean isInterstitialAdReady() {
        // Either ad being ready is enough; null objects before a successful init count as not
        // ready.
        if (interstitialAdMain != null && interstitialAdMain.isReady()) {
            return true;
        } else return interstitialAdBackup != null && interstitialAdBackup.isReady();
    }

    /**
     * 显示插屏广告
     *
     * @param preBuildAdCloseListener
     */
    public void showInterstitialAd(String id, IPreBuildAdCloseListener preBuildAdCloseListener) {
        // Set before the readiness checks, so it replaces any earlier listener without notifying
        // it, and it stays set even when nothing is shown.
        this.preBuildAdCloseListener = preBuildAdCloseListener;
        // Follows the same order as isInterstitialAdReady, so main wins when both are ready; the
        // placement id goes to whichever ad is shown.
        if (interstitialAdMain != null && interstitialAdMain.isReady()) {
            interstitialAdMain.setPlacement(id);
            interstitialAdMain.showAd();
        } else if (interstitialAdBackup != null && interstitialAdBackup.isReady()) {
            interstitialAdBackup.setPlacement(id);
            interstitialAdBackup.showAd();
        } else {
            // With neither ad ready, nothing is shown and no callback fires now; the stored
            // listener waits for a later close or failure.
            loadInterstitialAd();
        }
    }

    /**
     * Passes the activity's resume to the SDK, as onPause does for pause.
     */
    public void onResume(Activity activity) {
        Combo.onResume(activity);
    }

    public void onPause(Activity activity) {
        Combo.onPause(activity);
    }

    /**
     * {@link InterstitialAdListener} 监听
     *
     */
    private class InterstitialListener implements InterstitialAdListener {

        private String adName;

        private InterstitialListener(String adName) {
            this.adName = adName;
        }

        @Override
        public void onInterstitialAdAvailabilityChanged(boolean b) {
            LogUtils.i("test_", "onInterstitialAdAvailabilityChanged," + adName);
        }

        /**
         * Interstitial ad showed.
         */
        @Override
        public void onInterstitialAdShowed(Scene scene) {
            LogUtils.i("test_", "Interstitial did shown," + adName);
        }

        /**
         * Interstitial ad show failed.
         *
         * @param error the error.
         */
        @Override
        public void onInterstitialAdShowFailed(Scene scene, com.ralrolio.sdk.utils.error.Error error) {
            LogUtils.i("test_", "Interstitial  show failed: " + error.toString());
            // Both inner listeners use the same outer field, so the result goes to the last caller
            // of showInterstitialAd, whichever unit showed.
            if (preBuildAdCloseListener != null) {
                preBuildAdCloseListener.preBuildAdShowFailed();
            }
            preBuildAdCloseListener = null;
        }

        /**
         * Interstitial ad closed.
         */
        @Override
        public void onInterstitialAdClosed(Scene scene) {
            LogUtils.i("test_", "Interstitial ad closed");
            if (preBuildAdCloseListener != null) {
                preBuildAdCloseListener.preBuildAdClosed();
            }
            // Clearing makes each show notify at most once; later events with no new show call
            // reach nobody.
            preBuildAdCloseListener = null;
        }

        /**
         * Interstitial ad clicked.
         */
        @Override
        public void onInterstitialAdClicked(Scene scene) {
            LogUtils.i("test_", "Interstitial ad click");
        }
    }

}
