/*
 * Manages one combo ad object chosen by a numeric type: banner, interstitial or rewarded. loadAd
 * starts a load unless one is already in flight, and outcomes come back through the protected
 * adLoaded and adLoadFail, the latter scheduling delayed retries on the main thread. Show, close,
 * impression and paid events are relayed to an optional show listener, with paid events first
 * tagged with the connected VPN server address.
 */
package com.obdador.newvad.adtype;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubView;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.newvad.listener.VadShowAdListener2;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.vad.listener.VadAdLoadedListener;
import com.zalmevio.combo.AdMeta;
import com.zalmevio.combo.ComboBanner;
import com.zalmevio.combo.ComboInterstitial;
import com.zalmevio.combo.ComboRewarded;
import com.zalmevio.combo.base.BaseComboAd;

public abstract class BaseNewAdType {
    protected Context mHostActivity;

    /**
     * Remaining automatic retries after a failed load; adLoadFail decrements it and resetRetryTime
     * restores 3.
     */
    int retryTimes = 3;

    protected BaseComboAd baseComboAd;

    protected VadAdLoadedListener mVadAdLoadedListener = null;
    private VadShowAdListener2 mVadShowAdListener = null;

    private int mAdType;

    private boolean mAutoLoadWhenClosed = true;

    /**
     * Guards against overlapping loads; set by loadAd and cleared only by adLoaded or adLoadFail.
     */
    private boolean mLoading = false;

    public BaseNewAdType(Activity activity, String uuid, MoPubView bannerView, int type) {
        this.mHostActivity = activity;
        this.mAdType = type;
        // 0: banner, 1: interstitial, 3: rewarded
        switch (mAdType) {
            // Types other than 0, 1 and 3 leave baseComboAd null, so loadAd returns false, showAd
            // does nothing and isLoaded is false.
            case 0:
                baseComboAd = new ComboBanner(activity, bannerView, uuid);
                break;
            case 1:
                baseComboAd = new ComboInterstitial(activity, uuid);
                break;
            case 3:
                baseComboAd = new ComboRewarded(activity, uuid);
                break;
        }
        // Called from the base constructor, so an override runs before the subclass's own field
        // initializers and constructor body.
        initListener();
    }

    public BaseNewAdType(Activity activity, String uuid, int type) {
        this(activity, uuid, null, type);

    }

    public boolean loadAd() {
        if (mLoading) {
            return false;
        } else if (baseComboAd != null) {
            mLoading = true;
            baseComboAd.load();
            return true;
        }
        return false;
    }

    public void showAd(String placement, boolean autoLoadWhenClosed) {
        mAutoLoadWhenClosed = autoLoadWhenClosed;
        if (baseComboAd != null) {
            // The show attempt is logged even when nothing is loaded; show happens only if the ad
            // is ready, and the close flag is kept for isAutoLoadWhenClosed.
            baseComboAd.logToShow(placement);
            if (baseComboAd.isLoaded()) {
                baseComboAd.show();
            }
        }
    }

    public void resetRetryTime() {
        retryTimes = 3;
    }

    protected void adLoaded() {
        this.mLoading = false;
    }

    protected void adLoadFail(int errorCode, String msg) {
        this.mLoading = false;
        if (retryTimes <= 0) {
            return;
        }
        // The delay uses the count before the decrement: with 3 left the first retry waits 1 s,
        // then 2 s, then 3 s, after which retryTimes is 0 and further failures stop retrying.
        ThreadUtils.delayRunOnMainThread(() -> {
            retryTimes--;
            loadAd();
        }, (4 - retryTimes) * 1000L);
    }

    protected abstract void initListener();

    public void setVadAdLoadedListener(VadAdLoadedListener mVadAdLoadedListener) {
        this.mVadAdLoadedListener = mVadAdLoadedListener;
    }

    public void setVadShowAdListener(VadShowAdListener2 vadShowAdListener) {
        this.mVadShowAdListener = vadShowAdListener;
    }

    public void destroy() {
        if (baseComboAd != null) {
            baseComboAd.destroy();
        }
    }

    public Boolean isLoaded() {
        return baseComboAd != null && baseComboAd.isLoaded();
    }


    public void adClosed(AdMeta meta) {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdClosed(meta);
        }
    }

    public void adShow(AdMeta meta) {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdShow(meta);
        }
    }

    public void adAdImpression(AdMeta meta) {
        if (mVadShowAdListener != null) {
            mVadShowAdListener.onAdImpression(meta);
        }
    }

    public void adPaid(AdMeta meta) {
        if (mVadShowAdListener != null) {
            // The server IP is added to the log properties only when a show listener is set.
            update(meta);
            mVadShowAdListener.onAdPaid(meta);
        }
    }

    protected void update(AdMeta meta) {
        meta.getLogProperties().put("ip_address", getConnectedServerIP());
    }

    /**
     * Returns the address of the server currently published by the core service state, or an empty
     * string when none is connected.
     */
    protected String getConnectedServerIP() {
        CoreServiceStateInfoManager coreServiceStateInfoManager = CoreServiceStateInfoManager.getInstance(mHostActivity);
        VPNServer vpnServer = (VPNServer) coreServiceStateInfoManager.getCoreServiceConnectedServerAsLiveData().getValue();
        if (vpnServer != null) {
            return vpnServer.getAddress();
        }
        return "";
    }

    public boolean isAutoLoadWhenClosed() {
        return mAutoLoadWhenClosed;
    }
}
