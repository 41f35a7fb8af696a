/*
 * Runnable that delays an AdMob app-open ad load. The constructor captures the context, ad unit
 * id, request, orientation and callback. When run, the task passes them unchanged to
 * AppOpenAd.load, and the loaded ad or the error comes back through the stored callback.
 */
package com.ralrolio.sdk.mobileads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

class AdMobSplashManagerLoadTask implements Runnable {
    final AdMobSplashManager manager;
    final Context context;
    final String adUnitId;
    final AdRequest request;
    final int orientation;
    final AppOpenAd.AppOpenAdLoadCallback loadCallback;
    AdMobSplashManagerLoadTask(AdMobSplashManager manager, Context context, String adUnitId, AdRequest request, int orientation, AppOpenAd.AppOpenAdLoadCallback loadCallback){
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.orientation = orientation;
        this.loadCallback = loadCallback;
    }
    @Override
    public void run() {
        // The load starts on whatever thread runs this task.
        AppOpenAd.load(context, adUnitId, request, orientation, loadCallback);
    }
}
