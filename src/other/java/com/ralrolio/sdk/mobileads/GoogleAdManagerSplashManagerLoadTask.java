/*
 * Runnable that delays a Google Ad Manager app-open ad load. The constructor stores every load
 * argument. When run, the task hands them unchanged to AppOpenAd.load, and the result arrives
 * through the stored callback. It matches the AdMob task except for the manager type it holds.
 */
package com.ralrolio.sdk.mobileads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

class GoogleAdManagerSplashManagerLoadTask implements Runnable {
    final GoogleAdManagerSplashManager manager;
    final Context context;
    final String adUnitId;
    final AdRequest request;
    final int orientation;
    final AppOpenAd.AppOpenAdLoadCallback loadCallback;
    GoogleAdManagerSplashManagerLoadTask(GoogleAdManagerSplashManager manager, Context context, String adUnitId, AdRequest request, int orientation, AppOpenAd.AppOpenAdLoadCallback loadCallback){
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.orientation = orientation;
        this.loadCallback = loadCallback;
    }
    @Override
    public void run() {
        // The load starts on the thread that calls run.
        AppOpenAd.load(context, adUnitId, request, orientation, loadCallback);
    }
}
