/*
 * Builds ad presenters from the "vad_cfg" JSON config and drives their loading from two LiveData
 * sources. Network connectivity decides whether core service state is observed, and each core
 * service change reloads the interstitial, rewarded and native ads and creates or tears down the
 * banner. Callers address ads by a string id and an integer type through isAdLoaded, loadAd,
 * showAd and setVadShowAdListener, which dispatch to the matching presenter and throw
 * RuntimeException for unknown combinations. Loaded-state changes from the rewarded and native
 * presenters are gathered in one map that is published through LiveData. destroy removes both
 * observers and destroys every presenter.
 */
package com.obdador.vad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.base.net.NetworkManager;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.tahiti.flutter.IBasePlatformView;
import com.obdador.tahiti.flutter.channel.vad.VadBannerAdView;
import com.obdador.vad.cfg.VadCfg;
import com.obdador.vad.consent.ConsentUtils;
import com.obdador.vad.listener.VadAdLoadedListener;
import com.obdador.vad.listener.VadShowAdListener;
import com.obdador.vad.platform.AdmobPlatformUtils;
import com.obdador.vad.presenter.VadBannerAdPresenter;
import com.obdador.vad.presenter.VadInterstitialAdExtPresenter;
import com.obdador.vad.presenter.VadNativeAdPresenter;
import com.obdador.vad.presenter.VadRewardedAdPresenter;
import com.obdador.vad.view.VadNativeAdView;
import com.obdador.vcfg.VcfgManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VadSimplePresenter {
    /**
     * Set only by destroy; the public entry points and the interstitial, rewarded and native load
     * helpers check it so nothing loads or shows afterwards.
     */
    private boolean mDestroyed = false;
    private Activity mHostActivity;
    private VadCfg mVadCfg;

    private VadRewardedAdPresenter mRewardedToConnectAdPresenter;
    private VadNativeAdPresenter mWillDisconnectAdPresenter;
    private VadNativeAdPresenter mConnectionReportAdPresenter;

    private VadInterstitialAdExtPresenter mVadInterstitialAdExtPresenter;
    private VadInterstitialAdExtPresenter mVadInterstitialAdExt2Presenter;

    private VadBannerAdPresenter mAIOVadBannerAdPresenter;

    private VadBannerAdView mAioVadBannerAdView;

    /**
     * The same HashMap instance is put into this LiveData again after each change, so observers
     * always receive the mutated map holding the latest flag for "r1", "n3" and "n5".
     */
    private MutableLiveData<Map<String, Boolean>> mVadAdsAsMutableLiveData = new MutableLiveData<>();
    private Map<String, Boolean> mVadAds = new HashMap<>();

    private LiveData<Boolean> mCoreServiceConnected;

    // Core service state is only observed while the network is connected.
    private Observer<Boolean> mConnectedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean connected) {
            // Detaching on every network change stops core service callbacks while offline;
            // attaching again when connected makes LiveData deliver the current core service value
            // at once if it has one, so ads reload after each reconnect.
            mCoreServiceConnected.removeObserver(mCoreServiceConnectedObserver);
            if (connected != null && connected) {
                mCoreServiceConnected.observeForever(mCoreServiceConnectedObserver);
            }

        }
    };

    private LiveData<Boolean> mNetworkConnected;

    /**
     * Either value asks for interstitial, rewarded and native loads; the interstitial and native
     * helpers themselves return early unless the core service is really connected, while the
     * rewarded helper has no such check.
     */
    private Observer<Boolean> mCoreServiceConnectedObserver = connected -> {

        doLoadInterstitialAd();
        doLoadRewardedAd();
        doLoadNativeAd();

        if (connected != null && connected) {
            doLoadBannerAd();
        } else {
            unInitBannerAd();
        }
    };

    public VadSimplePresenter(Activity hostActivity) {
        this.mHostActivity = hostActivity;
        VcfgManager vcfgManager = VcfgManager.getInstance(mHostActivity);
        Gson gson = new GsonBuilder().create();
        // requireNonNull throws NullPointerException when "vad_cfg" is absent, so construction
        // fails instead of keeping a null config.
        mVadCfg = gson.fromJson(Objects.requireNonNull(vcfgManager.optJSONObject("vad_cfg")).toString(), VadCfg.class);
        // Publishes the empty map up front so observers get a non-null value before any presenter
        // reports.
        mVadAdsAsMutableLiveData.setValue(mVadAds);
        ConsentUtils.init(mHostActivity);
        AdmobPlatformUtils.init(mHostActivity);
        // Presenters must exist before the network observer is attached below, because it can fire
        // immediately and the load helpers dereference them.
        initInterstitialAd();
        initRewardedAd();
        initBannerAd();
        initNativeAd();
        mNetworkConnected = NetworkManager.getInstance(mHostActivity).getConnectedAsLiveData();
        mCoreServiceConnected = CoreServiceStateInfoManager.getInstance(mHostActivity).getCoreServiceConnectedForRealAsLiveData();

        // Only the network observer is registered here; the core service observer is attached from
        // mConnectedObserver.
        mNetworkConnected.observeForever(mConnectedObserver);
    }

    public void destroy() {
        mDestroyed = true;
        // Observers are removed before the presenters are destroyed so no callback starts a reload
        // on a destroyed presenter.
        mNetworkConnected.removeObserver(mConnectedObserver);
        mCoreServiceConnected.removeObserver(mCoreServiceConnectedObserver);

        unInitBannerAd();
        unInitRewardedAd();
        unInitInterstitialAd();
        unInitNativeAd();
    }

    /**
     * Reloads only the non-banner ads; the banner is rebuilt solely from the core service
     * observer.
     */
    public void restart() {
        doLoadInterstitialAd();
        doLoadRewardedAd();
        doLoadNativeAd();
    }

    private void initInterstitialAd() {
        mVadInterstitialAdExtPresenter = new VadInterstitialAdExtPresenter(mHostActivity, mVadCfg.getPoolAdCfg().getInterstitialAdExtCfg());
        // Closing either interstitial reloads both, because doLoadInterstitialAd calls loadAd on
        // each presenter.
        mVadInterstitialAdExtPresenter.setVadAdLoadedListener(new VadAdLoadedListener() {
            @Override
            public void onAdClosed() {
                doLoadInterstitialAd();
            }
        });
        mVadInterstitialAdExt2Presenter = new VadInterstitialAdExtPresenter(mHostActivity, mVadCfg.getPoolAdCfg().getInterstitialAdExt2Cfg());
        mVadInterstitialAdExt2Presenter.setVadAdLoadedListener(new VadAdLoadedListener() {
            @Override
            public void onAdClosed() {
                doLoadInterstitialAd();
            }
        });
    }

    private void unInitInterstitialAd() {
        mVadInterstitialAdExtPresenter.destroy();
        mVadInterstitialAdExt2Presenter.destroy();
    }

    private void doLoadInterstitialAd() {
        if (mDestroyed) {
            return;
        }
        // Interstitials load only when getCoreServiceConnectedForReal reports true at the moment
        // of the call.
        if (!CoreServiceStateInfoManager.getInstance(mHostActivity).getCoreServiceConnectedForReal()) {
            return;
        }
        mVadInterstitialAdExtPresenter.loadAd();
        mVadInterstitialAdExt2Presenter.loadAd();
    }

    private void initRewardedAd() {
        mRewardedToConnectAdPresenter = new VadRewardedAdPresenter(mHostActivity, mVadCfg.getRewardedToConnectAdCfg(), "r1");
        mRewardedToConnectAdPresenter.setVadAdLoadedListener(new VadAdLoadedListener() {
            @Override
            public void onLoadedChanged(boolean isLoaded) {
                // Records the flag and publishes the map again so observers of
                // getVadAdsAsMutableLiveData see the change.
                mVadAds.put("r1", isLoaded);
                mVadAdsAsMutableLiveData.setValue(mVadAds);
            }
        });
    }

    private void unInitRewardedAd() {
        mRewardedToConnectAdPresenter.destroy();
    }

    private void doLoadRewardedAd() {
        if (mDestroyed) {
            return;
        }
        doLoadRewardedAd(mRewardedToConnectAdPresenter);
    }

    private void doLoadRewardedAd(VadRewardedAdPresenter vadRewardedAdPresenter) {
        if (mDestroyed) {
            return;
        }
        vadRewardedAdPresenter.loadAd();
    }

    private void initBannerAd() {
        // Inflated with no parent, so the container stays detached until the platform view from
        // getView is placed by its host.
        FrameLayout containerView = (FrameLayout) LayoutInflater.from(mHostActivity).inflate(R.layout.vad_banner_ad_view_layout, null);
        mAioVadBannerAdView = new VadBannerAdView(containerView);
    }

    private void unInitBannerAd() {
        // The container is emptied first, then the presenter is destroyed and set to null; null
        // tells getVadBannerAdView that no banner is active.
        mAioVadBannerAdView.clear();
        if (mAIOVadBannerAdPresenter != null) {
            mAIOVadBannerAdPresenter.destroy();
            mAIOVadBannerAdPresenter = null;
        }
    }

    private void doLoadBannerAd() {
        // Tearing down first means repeated true values replace the banner presenter instead of
        // leaving two bound to the same view.
        unInitBannerAd();
        mAIOVadBannerAdPresenter = new VadBannerAdPresenter(mHostActivity, mVadCfg.getAioBannerAdCfg(), "b1", mAioVadBannerAdView);
    }

    private void initNativeAd() {
        mWillDisconnectAdPresenter = new VadNativeAdPresenter(mHostActivity, mVadCfg.getWillDisconnectAdCfg(), "n3");
        mWillDisconnectAdPresenter.setVadAdLoadedListener(new VadAdLoadedListener() {
            @Override
            public void onLoadedChanged(boolean isLoaded) {
                mVadAds.put("n3", isLoaded);
                mVadAdsAsMutableLiveData.setValue(mVadAds);
            }
        });
        mConnectionReportAdPresenter = new VadNativeAdPresenter(mHostActivity, mVadCfg.getConnectionReportAdCfg(), "n5");
        mConnectionReportAdPresenter.setVadAdLoadedListener(new VadAdLoadedListener() {
            @Override
            public void onLoadedChanged(boolean isLoaded) {
                mVadAds.put("n5", isLoaded);
                mVadAdsAsMutableLiveData.setValue(mVadAds);
            }
        });
    }

    /**
     * Destroys both native presenters; they stay referenced, and the mDestroyed checks keep later
     * calls away from them.
     */
    private void unInitNativeAd() {
        mConnectionReportAdPresenter.destroy();
        mWillDisconnectAdPresenter.destroy();
    }

    private void doLoadNativeAd() {
        if (mDestroyed) {
            return;
        }
        // Each presenter goes through the overload, which repeats the destroyed check and adds the
        // core service check.
        doLoadNativeAd(mWillDisconnectAdPresenter);
        doLoadNativeAd(mConnectionReportAdPresenter);
    }

    private void doLoadNativeAd(VadNativeAdPresenter vadNativeAdPresenter) {
        if (mDestroyed) {
            return;
        }
        if (!CoreServiceStateInfoManager.getInstance(mHostActivity).getCoreServiceConnectedForReal()) {
            return;
        }
        vadNativeAdPresenter.loadAd();
    }

    /**
     * For type 1 the result is true if either interstitial is loaded: with the first not loaded
     * and the second loaded, the second check returns true. Type 2 accepts "n3" or "n5", type 3
     * only "r1", and any other type or id throws.
     */
    public boolean isAdLoaded(String adId, int adType) {
        if (mDestroyed) {
            return false;
        }
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            if (mVadInterstitialAdExtPresenter.isLoaded()) {
                return mVadInterstitialAdExtPresenter.isLoaded();
            } else {
                return mVadInterstitialAdExt2Presenter.isLoaded();
            }
        } else if (adType == 2) {
            if (TextUtils.equals("n3", adId)) {
                return mWillDisconnectAdPresenter.isLoaded();
            } else if (TextUtils.equals("n5", adId)) {
                return mConnectionReportAdPresenter.isLoaded();
            } else {
                throw new RuntimeException();
            }
        } else if (adType == 3) {
            if (TextUtils.equals("r1", adId)) {
                return mRewardedToConnectAdPresenter.isLoaded();
            } else {
                throw new RuntimeException();
            }
        } else {
            throw new RuntimeException();
        }
    }

    public void loadAd(String adId, int adType) {
        if (mDestroyed) {
            return;
        }
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            // Type 1 ignores adId and asks both interstitial presenters to load.
            doLoadInterstitialAd();
        } else if (adType == 2) {
            if (TextUtils.equals("n3", adId)) {
                doLoadNativeAd(mWillDisconnectAdPresenter);
            } else if (TextUtils.equals("n5", adId)) {
                doLoadNativeAd(mConnectionReportAdPresenter);
            } else {
                throw new RuntimeException();
            }
        } else if (adType == 3) {
            if (TextUtils.equals("r1", adId)) {
                doLoadRewardedAd(mRewardedToConnectAdPresenter);
            } else {
                throw new RuntimeException();
            }
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * For type 1 the first loaded interstitial is shown and nothing happens when neither is
     * loaded. Type 2 throws here; native views are obtained through getVadNativeAdView.
     */
    public void showAd(String adId, int adType) {
        if (mDestroyed) {
            return;
        }
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            if (mVadInterstitialAdExtPresenter.isLoaded()) {
                mVadInterstitialAdExtPresenter.show();
            } else if (mVadInterstitialAdExt2Presenter.isLoaded()) {
                mVadInterstitialAdExt2Presenter.show();
            }
        } else if (adType == 2) {
            throw new RuntimeException();
        } else if (adType == 3) {
            if (TextUtils.equals("r1", adId)) {
                // The rewarded presenter receives the host activity to show from.
                mRewardedToConnectAdPresenter.show(mHostActivity);
            } else {
                throw new RuntimeException();
            }
        } else {
            throw new RuntimeException();
        }
    }

    public void setVadShowAdListener(VadShowAdListener vadShowAdListener, String adId, int adType) {
        if (mDestroyed) {
            return;
        }
        if (adType == 0) {
            throw new RuntimeException();
        } else if (adType == 1) {
            // Both interstitial presenters get the listener, so whichever one showAd picks reports
            // to it.
            mVadInterstitialAdExtPresenter.setVadShowAdListener(vadShowAdListener);
            mVadInterstitialAdExt2Presenter.setVadShowAdListener(vadShowAdListener);
        } else if (adType == 2) {
            if (TextUtils.equals("n3", adId)) {
                mWillDisconnectAdPresenter.setVadShowAdListener(vadShowAdListener);
            } else if (TextUtils.equals("n5", adId)) {
                mConnectionReportAdPresenter.setVadShowAdListener(vadShowAdListener);
            } else {
                throw new RuntimeException();
            }
        } else if (adType == 3) {
            if (TextUtils.equals("r1", adId)) {
                mRewardedToConnectAdPresenter.setVadShowAdListener(vadShowAdListener);
            } else {
                throw new RuntimeException();
            }
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Returns null after destroy or while no banner presenter exists, for example before the core
     * service first connects or after it disconnects; any id other than "b1" throws. The same view
     * object is returned across banner rebuilds.
     */
    public IBasePlatformView getVadBannerAdView(String adId) {
        if (mDestroyed) {
            return null;
        }
        if (!TextUtils.equals("b1", adId)) {
            throw new RuntimeException();
        }
        if (mAIOVadBannerAdPresenter == null) {
            return null;
        }
        return mAioVadBannerAdView;
    }

    /**
     * Returns the native view owned by the presenter for "n3" or "n5"; other ids throw.
     */
    public VadNativeAdView getVadNativeAdView(String adId) {
        if (mDestroyed) {
            return null;
        }
        if (TextUtils.equals("n3", adId)) {
            return mWillDisconnectAdPresenter.getVadNativeAdView();
        } else if (TextUtils.equals("n5", adId)) {
            return mConnectionReportAdPresenter.getVadNativeAdView();
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Exposes the mutable instance under the read-only LiveData type so callers can observe but
     * not set it.
     */
    public LiveData<Map<String, Boolean>> getVadAdsAsMutableLiveData() {
        return mVadAdsAsMutableLiveData;
    }
}
