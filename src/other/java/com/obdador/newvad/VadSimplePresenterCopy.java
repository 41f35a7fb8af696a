/*
 * Coordinates ads for one host activity: it parses ad settings from VcfgManager into VadCfg,
 * initializes consent and ad platforms, and starts the combo SDK, whose first successful init
 * creates the interstitial and the banner container. An app-open ad is set up only when the
 * settings contain app-open settings, and it is loaded on cold start under a timeout. Network and
 * core-service LiveData are chained so interstitial and banner load only while both report
 * connected, and banner and auto-loading stop when the core service drops. Public calls dispatch
 * on adType (1 interstitial, 2 native, 4 app open), and values a method does not handle throw
 * RuntimeException.
 */
package com.obdador.newvad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ralrolio.sdk.InitCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.base.net.NetworkManager;
import com.obdador.base.utils.UUIDUtils;
import com.obdador.behavior.BehaviorUtils;
import com.obdador.config.RemoteConfigManager;
import com.obdador.newvad.adtype.AdBanner;
import com.obdador.newvad.adtype.AdInterstitial;
import com.obdador.newvad.cfg.VadCfg;
import com.obdador.newvad.consent.ConsentUtils;
import com.obdador.newvad.listener.VAdLoadedListener;
import com.obdador.newvad.listener.VadShowAdListener;
import com.obdador.newvad.ownad.OwnAdManager;
import com.obdador.newvad.platform.AdmobPlatformUtils;
import com.obdador.newvad.platform.AdxPlatformUtils;
import com.obdador.newvad.presenter.VadOpenAdPresenter;
import com.obdador.newvad.view.VadNativeAdView;
import com.obdador.tahiti.MainApplication;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.tahiti.flutter.IBasePlatformView;
import com.obdador.tahiti.flutter.channel.vad2.VadBannerView2;
import com.obdador.tahiti.report.AdReportUtils;
import com.obdador.vcfg.VcfgManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VadSimplePresenterCopy {

    private static final String TAG = "VadSimplePresenterCopy";

    private Activity mHostActivity;
    private VadBannerView2 mAioVadBannerAdView;
    private AdInterstitial adInterstitial;
    private AdBanner adBanner;
    private VadCfg mVadCfg;

    /**
     * Network state; its observer attaches or detaches the core-service observer, so loading needs
     * both signals.
     */
    private LiveData<Boolean> mNetworkConnected;
    private LiveData<Boolean> mCoreServiceConnected;
    private Observer<JSONObject> mAdConfigObserver;

    private VadOpenAdPresenter mVadOpenAdPresenter;

    /**
     * Set once in the constructor with the mVadAds map; no other code in this class posts to it.
     */
    private MutableLiveData<Map<String, Boolean>> mVadAdsAsMutableLiveData = new MutableLiveData<>();
    private Map<String, Boolean> mVadAds = new HashMap<>();

    /**
     * Set true after the combo SDK's first successful init and cleared by destroy; it gates
     * interstitial and banner work and makes repeated onSuccess calls do nothing.
     */
    private boolean mComboInitTag = false;

    /**
     * While false, loadAd, doLoadInterstitialAd and doLoadBannerAd do nothing; a core-service
     * connection sets it back to true before loading.
     */
    private boolean mAdCanBeCached = true;

    /**
     * Set first in destroy and never cleared, so later callbacks return early.
     */
    private boolean mDestroyed = false;

    /**
     * Read only when AdInterstitial and AdBanner are built, so a change affects only ads created
     * afterwards.
     */
    boolean isNewUser = false;

    public VadSimplePresenterCopy(Activity activity){
        mHostActivity = activity;
        Gson gson = new GsonBuilder().create();
        // Field initializers such as countDownTimer and both observers run before this body, so
        // initOpenAd can start the timer; requireNonNull throws NullPointerException when
        // VcfgManager has no config yet.
        mVadCfg = gson.fromJson(Objects.requireNonNull(VcfgManager.getInstance(mHostActivity).getVcfg()).toString(), VadCfg.class);
        mVadAdsAsMutableLiveData.setValue(mVadAds);
        ConsentUtils.init(mHostActivity);
        AdmobPlatformUtils.init(mHostActivity);
        AdxPlatformUtils.init();

        // mVadCfg must be set before initOpenAd reads its app-open settings; initLiveData runs
        // last, and a new observeForever observer receives the current value at once, which can
        // already trigger loading.
        initComboSdk(activity);
        initOpenAd();
        initLiveData();
    }


    /**
     * Stores the argument directly: false blocks interstitial and banner loads until the
     * core-service observer sees a connection again.
     */
    public void setAdCanBeCached(boolean cannotUseBid) {
        mAdCanBeCached = cannotUseBid;
    }

    /**
     * onError leaves mComboInitTag false, so the interstitial and banner are not created and every
     * call gated on the tag does nothing until a later success.
     */
    private void initComboSdk(Activity activity) {
        OwnAdManager.getInstance(activity).init(new InitCallback() {
            @Override
            public void onSuccess() {
                // Guards against repeated onSuccess calls rebuilding the ads; initComboAds runs
                // before the tag is set, so initInterstitialAd executes while it is still false.
                if (!mComboInitTag) {
                    initComboAds();
                    mComboInitTag = true;
                }
            }

            @Override
            public void onError(com.ralrolio.sdk.utils.error.Error error) {
            }
        });
    }

    private void initComboAds() {
        initInterstitialAd();
        initBannerAd();
    }

    private void uninitComboAds() {
        unInitInterstitialAd();
        unInitBannerAd();
    }

    public void initLiveData() {
        // Kept in a field so destroy can remove it.
        mAdConfigObserver = jsonObject -> {
            Gson gson = new GsonBuilder().create();
            // Throws NullPointerException if the payload lacks a vad_cfg object; the open-ad
            // presenter was built from the constructor's settings and is not rebuilt here.
            mVadCfg = gson.fromJson(Objects.requireNonNull(jsonObject.optJSONObject("vad_cfg")).toString(), VadCfg.class);
            updateAdsConfig();
        };
        VcfgManager.getInstance(mHostActivity).getAdConfigLiveData().observeForever(mAdConfigObserver);

        mNetworkConnected = NetworkManager.getInstance(mHostActivity).getConnectedAsLiveData();
        mCoreServiceConnected = CoreServiceStateInfoManager.getInstance(mHostActivity).getCoreServiceConnectedForRealAsLiveData();
        // Only the network LiveData is observed here; the core-service one is attached by
        // mConnectedObserver once the network reports true.
        mNetworkConnected.observeForever(mConnectedObserver);
    }

    private Observer<Boolean> mConnectedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean connected) {

            // remove mCoreServiceConnectedObserver before add
            mCoreServiceConnected.removeObserver(mCoreServiceConnectedObserver);
            // Null or false leaves the core-service observer removed, so losing the network stops
            // reactions to core-service changes; re-adding it delivers the current core-service
            // value immediately.
            if (null != connected && connected) {
                mCoreServiceConnected.observeForever(mCoreServiceConnectedObserver);
            }
        }
    };

    private Observer<Boolean> mCoreServiceConnectedObserver = connected -> {
        if (null != connected && connected) {
            // Auto-load starts for the ads that exist now; mAdCanBeCached is reset before the
            // loads because both load methods check it, and doLoadBannerAd then replaces the
            // banner.
            comboAdStartToAutoLoad();
            mAdCanBeCached = true;
            doLoadBannerAd();
            doLoadInterstitialAd();
        } else {
            // The stop is sent before unInitBannerAd releases the banner, so it still reaches that
            // banner; the interstitial is kept.
            comboAdStopToAutoLoad();
            unInitBannerAd();
        }
    };

    public void destroy() {
        // Set before anything else so callbacks arriving during teardown return early;
        // uninitComboAds runs while mComboInitTag is still true because both uninit methods check
        // it.
        mDestroyed = true;
        if (mComboInitTag) {
            uninitComboAds();
            mComboInitTag = false;
        }

        VcfgManager.getInstance(mHostActivity).getAdConfigLiveData().removeObserver(mAdConfigObserver);
        mNetworkConnected.removeObserver(mConnectedObserver);
        mCoreServiceConnected.removeObserver(mCoreServiceConnectedObserver);
        unInitOpenAd();
    }

    public void restart() {
        // Reloads only the interstitial; doLoadInterstitialAd still applies its destroyed, caching
        // and core-service checks.
        if (mComboInitTag) {
            doLoadInterstitialAd();
        }
    }

    /**
     * Reset ad config
     * @return always true
     */
    public boolean resetAdConfig(boolean taskFinished){
        return true;
    }

    /**
     *   App open 广告：仅在冷启动且满足打开次数条件时加载；倒计时结束后不再视为冷启动。
     */

    private void initOpenAd() {
        // Without app-open settings mVadOpenAdPresenter stays null, and the type-4 paths below
        // check for that.
        if (mVadCfg.getAppOpenAdCfg() == null){
            return;
        }
        mVadOpenAdPresenter = new VadOpenAdPresenter(mHostActivity, mVadCfg.getAppOpenAdCfg());
        mVadOpenAdPresenter.setVadAdLoadedListener(new VAdLoadedListener() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed: open ad closed");
            }

            @Override
            public void onLoadedChanged(boolean isLoaded) {
                Log.d(TAG, "onLoadedChanged: open ad load success ");

                // Still cold means the timeout has not fired, so the timer is cancelled to keep
                // the cold flag; otherwise cold start has already ended and the timer is left
                // alone.
                final boolean isCold = ((MainApplication) mHostActivity.getApplication()).isCold();
                if (!isCold) {
                    Log.d(TAG, "onLoadedChanged: isCold = false, return");
                    return;
                }
                countDownTimer.cancel();
            }
        });
        if (isShowOpenAd()) {
            doLoadOpenAd();
        } else {
            Log.d(TAG, "doLoadOpenAd: open ad didn't meet the conditions to show ");
        }
    }

    public boolean isShowOpenAd() {
        // Needs at least the remote default number of app opens: with a default of 3, an open
        // count of 2 returns false, and a count of 3 returns the cold flag.
        final int defaultAppOpenCount = RemoteConfigManager.getInstance().getDefaultAppOpenCount();
        if (defaultAppOpenCount > BehaviorUtils.getAppOpenCount(mHostActivity)) {
            return false;
        }

        boolean isCold = false;
        // If the Application is not a MainApplication, cold start cannot be read and the open ad
        // is not shown.
        if (mHostActivity.getApplication() instanceof MainApplication) {
            isCold = ((MainApplication) mHostActivity.getApplication()).isCold();
        }
        return isCold;
    }

    private void unInitOpenAd() {
        if (mVadOpenAdPresenter != null) {
            mVadOpenAdPresenter.destroy();
        }
    }

    private void doLoadOpenAd() {
        Log.d(TAG, "doLoadOpenAd: load open ad");
        // The timeout starts even when the load below is skipped, so the cold flag still clears
        // after the configured time.
        countDownTimer.start();
        if (mDestroyed) {
            return;
        }

        if (null != mVadOpenAdPresenter) {
            // The open ad loads only while the core service is not connected, the opposite of the
            // interstitial, which loads only while it is.
            if (!CoreServiceStateInfoManager.getInstance(mHostActivity).getCoreServiceConnectedForReal()){
                mVadOpenAdPresenter.loadAd();
            }
        }
    }

    /**
     * Built while the presenter is constructed, so the remote duration is read once; a value of 5
     * gives a 5000 ms timeout with one-second ticks.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000L * RemoteConfigManager.getInstance().getOpenAdLoadMaxDuration(), 1000L) {
        @Override
        public void onTick(long l) {
            Log.d(TAG, "countDownTimer: open ad load count down " + l / 1000);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "countDownTimer: open ad load timeout");
            final MainApplication application = (MainApplication) mHostActivity.getApplication();
            // Ending cold start makes later isShowOpenAd calls return false, and a late
            // onLoadedChanged returns without cancelling anything.
            application.setCold(false);
        }
    };

    /**
     *   插屏 c1：CoreServiceStateInfoManager 的倒计时控制代理以 c1 是否已加载为准。
     */

    private void initInterstitialAd() {
        adInterstitial = new AdInterstitial(mHostActivity, isNewUser);
        // CoreServiceStateInfoManager asks this proxy whether c1 is loaded; it forwards to
        // isAdLoaded with type 1, which returns false after destroy.
        CoreServiceStateInfoManager.getInstance(MainApplication.getContext()).setCountingDownControlProxy( ()->{
            return isAdLoaded("c1", 1);
        });
    }

    private void unInitInterstitialAd() {
        if (mComboInitTag) {
            // The proxy is cleared together with the interstitial, so the manager keeps no
            // callback into this presenter.
            adInterstitial.destroy();
            CoreServiceStateInfoManager.getInstance(MainApplication.getContext()).setCountingDownControlProxy(null);
        }
    }

    private void doLoadInterstitialAd() {
        if (mDestroyed) {
            return;
        }
        if (mComboInitTag) {
            // All three gates apply: combo init (so adInterstitial exists), caching allowed, and
            // the core service really connected.
            if (mAdCanBeCached){
                if (CoreServiceStateInfoManager.getInstance(mHostActivity).getCoreServiceConnectedForReal()) {
                    adInterstitial.loadAd();
                }
            }
        }
    }

    private void initBannerAd() {
        // Inflated with a null parent, so the frame is attached to no view; VadBannerView2 wraps
        // it, and its content view is passed to every AdBanner built in doLoadBannerAd.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.
                from(mHostActivity).inflate(R. layout.vad_banner_ad_view_layout, null)
                .findViewById(R.id.frame_ad_banner);
        mAioVadBannerAdView = new VadBannerView2(frameLayout);
    }

    private void unInitBannerAd() {
        if (mComboInitTag) {
            if (null != adBanner) {
                // Clearing the field makes getVadBannerAdView return null until the next load.
                adBanner.destroy();
                adBanner = null;
            }
        }
    }

    private void doLoadBannerAd() {
        if (mComboInitTag) {
            if (mAdCanBeCached){
                // The previous banner is destroyed before a new one is created for location b1, so
                // at most one banner exists.
                unInitBannerAd();
                adBanner = new AdBanner(mHostActivity, "b1", mAioVadBannerAdView.getContentView(), isNewUser);
                adBanner.loadAd();
            }
        }
    }

    public boolean isAdLoaded(String location, int adType) {
        if (mDestroyed) {
            return false;
        }
        boolean result = false;
        // adType 1 before combo init fails the tag check and reaches the last branch, so it throws
        // like unknown types; the n3 and n5 native slots always report false.
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1 && mComboInitTag) {
            result = adInterstitial.isLoaded();
        } else if (adType == 2) {
            if (TextUtils.equals("n3", location) || TextUtils.equals("n5", location)) {
                result = false;
            } else {
                throw new RuntimeException();
            }
        } else if (adType == 4) {
            // Without app-open settings there is no open-ad presenter, and nothing is loaded.
            result = null != mVadOpenAdPresenter && mVadOpenAdPresenter.isLoaded();
        } else {
            throw new RuntimeException();
        }
        return result;
    }

    public void loadAd(String location, int adType) {
        if (mDestroyed) {
            return;
        }
        // Returns before the adType checks, so while caching is blocked even unsupported types do
        // not throw.
        if (!mAdCanBeCached) {
            return;
        }
        // Type 4 is not handled here and throws; type 1 before combo init also reaches the final
        // throw; n3 and n5 are accepted but nothing is loaded.
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1 && mComboInitTag) {
            doLoadInterstitialAd();
        } else if (adType == 2) {
            if (!TextUtils.equals("n3", location) && !TextUtils.equals("n5", location)) {
                throw new RuntimeException();
            }
        } else {
            throw new RuntimeException();
        }
    }

    public void showAd(String location, int adType)
    {
        showAd(location, adType, true);
    }
    public void showAd(String location, int adType, boolean anim)
    {
        if (mDestroyed) {
            return;
        }
        /**
         * anim 已无作用
         * */
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            // The interstitial exists only once the combo SDK init has succeeded.
            if (null != adInterstitial) {
                adInterstitial.showAd(location);
            }
        } else if (adType == 2) {
            // Native ads cannot be shown through this method, whatever the location.
            throw new RuntimeException();
        } else if (adType == 4) {
            if (null != mVadOpenAdPresenter) {
                mVadOpenAdPresenter.show();
            }
        } else {
            throw new RuntimeException();
        }
    }

    public void setVadShowAdListener(VadShowAdListener vadShowAdListener, String location, int adType) {
        if (mDestroyed) {
            return;
        }
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            // Listeners are attached only to an interstitial or open-ad presenter that exists;
            // otherwise the call has no effect.
            if (null != adInterstitial) {
                adInterstitial.setVadShowAdListener(vadShowAdListener);
            }
        } else if (adType == 2) {
            if (!TextUtils.equals("n3", location) && !TextUtils.equals("n5", location)) {
                throw new RuntimeException();
            }
        } else if (adType == 4) {
            if (null != mVadOpenAdPresenter) {
                mVadOpenAdPresenter.setVadShowAdListener(vadShowAdListener);
            }
        } else {
            throw new RuntimeException();
        }
    }

    public VadNativeAdView getVadNativeAdView(String location) {
        return null;
    }

    public IBasePlatformView getVadBannerAdView(String location) {
        if (mDestroyed) {
            return null;
        }
        IBasePlatformView result = null;
        // Before combo init any location gives null without being checked; after it only b1 is
        // accepted, and each call shows the current banner again.
        if (mComboInitTag) {
            if (TextUtils.equals("b1", location)) {
                if (null == adBanner) {
                    return null;
                }
                adBanner.showAd(location);
                result = mAioVadBannerAdView;
            } else {
                throw new RuntimeException();
            }
        }
        return result;
    }

    public LiveData<Map<String, Boolean>> getVadAdsAsMutableLiveData() {
        return mVadAdsAsMutableLiveData;
    }

    public void adToShow(String location, int adType, String seq){
        // A missing seq is replaced by a 16-digit hex id; unlike the other calls, this method does
        // not check mDestroyed.
        if (TextUtils.isEmpty(seq)) {
            seq = UUIDUtils.generateUUID();
        }
        // Types 2 and 4 are accepted without logging; 0 and unknown types throw.
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            if (null != adInterstitial) {
                adInterstitial.logToShow(location, seq);
            } else {
                // Without an interstitial the to-show event is still reported directly, with false
                // as the last argument.
                AdReportUtils.reportToShow(mHostActivity, location, adType, seq, false);
            }
        } else if (adType == 2 || adType == 4) {
        } else {
            throw new RuntimeException();
        }

    }

    private void updateAdsConfig() {

    }

    /**
     * combo 广告启动后台自动加载
     */
    public void comboAdStartToAutoLoad() {
        // The null checks are needed because the interstitial exists only after combo init and the
        // banner only after doLoadBannerAd.
        if (mDestroyed) {
            return;
        }
        if (null != adInterstitial) {
            adInterstitial.startToAutoLoad();
        }
        if (null != adBanner) {
            adBanner.startToAutoLoad();
        }
    }
    /**
     * 停止 combo 广告的自动加载
     */
    public void comboAdStopToAutoLoad() {
        if (mDestroyed) {
            return;
        }
        if (null != adInterstitial) {
            adInterstitial.stopToAutoLoad();
        }
        if (null != adBanner) {
            adBanner.stopToAutoLoad();
        }
    }

}
