/*
 * Remembers the one ad currently on screen so that leaving the app during it can be reported once.
 * logShowForNeededAd stores the ad's location, type, platform, id, sequence and an
 * elapsed-realtime show time, and logDismissForNeededAd clears them. logReportAppBackgrounded
 * reports left-app and a conversion only while that state is present, then clears it, so a show
 * must come first and at most one report follows each show. A single process-wide instance holds
 * this state.
 */
package com.obdador.newvad;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.report.AdReportUtils;

public class VadSeqManager {

    private static final String TAG = "VadSeqManager";

    /**
     * The application context rather than the caller's, so the singleton does not keep an activity
     * alive.
     */
    private Context mAppContext = null;
    /**
     * A null or -1 value means no ad is tracked; resetAdParams restores these values.
     */
    private String mAdLocation = null;
    private int mAdType = -1;
    private int mAdPlatform = -1;
    private String mAdId = null;
    private String mAdSeq= null;
    private long mAdShowTS;
    /**
     * Set and logged only when a background report is made, then cleared with the rest.
     */
    private long mBackgroundedTS;

    //////////////////////////////////singleton - start//////////////////////////////////
    private static VadSeqManager sVadSeqManager;

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public static synchronized VadSeqManager getInstance(Context context) {
        if (sVadSeqManager == null) {
            sVadSeqManager = new VadSeqManager(context.getApplicationContext());
        }
        return sVadSeqManager;
    }

    private VadSeqManager(Context context) {
        mAppContext = context;
    }
    //////////////////////////////////singleton - end//////////////////////////////////

    public void logShowForNeededAd(String adLocation, int adType, int adPlatform, String adId, String adSeq) {
        // Resetting first drops any earlier ad that was never dismissed, including its
        // backgrounded time.
        resetAdParams();
        // elapsedRealtime counts from boot and is positive, so a show time above zero marks a
        // tracked ad; wall-clock changes do not affect it.
        mAdShowTS = SystemClock.elapsedRealtime();
        mAdLocation = adLocation;
        mAdType = adType;
        mAdPlatform = adPlatform;
        mAdId = adId;
        mAdSeq = adSeq;
        YoLog.i(TAG, "logShowForInterstitialAd" +
                "@location: " + mAdLocation +
                ", adType: " + mAdType +
                ", adPlatform: " + mAdPlatform +
                ", adId: " + mAdId +
                ", seq: " + mAdSeq +
                ", showTS: " + mAdShowTS);
    }

    public void logDismissForNeededAd() {
        YoLog.i(TAG, "logDismissForNeededAd");
        resetAdParams();
    }

    private void resetAdParams() {
        mAdLocation = null;
        mAdType = -1;
        mAdPlatform = -1;
        mAdId = null;
        mAdSeq = null;
        mAdShowTS = 0;
        mBackgroundedTS = 0;
    }

    public void logReportAppBackgrounded() {
        // Needs both a sequence and a show time, so with no preceding show, or after a dismiss or
        // an earlier report, nothing is reported.
        if (!TextUtils.isEmpty(mAdSeq) && mAdShowTS > 0) {
            mBackgroundedTS = SystemClock.elapsedRealtime();
            YoLog.i(TAG, "logInterstitialAdLeftApplication" +
                    "@location: " + mAdLocation +
                    ", adType: " + mAdType +
                    ", adPlatform: " + mAdPlatform +
                    ", adId: " + mAdId +
                    ", seq: " + mAdSeq +
                    ", showTS: " + mAdShowTS +
                    ", leftApplicationTS: " + mBackgroundedTS);
            AdReportUtils.reportLeftApp(mAppContext, mAdLocation, mAdType, mAdPlatform, mAdId, mAdSeq);
            AdReportUtils.reportConversionByLeftApp(mAppContext, mAdId, mAdType, mAdPlatform, mAdLocation, mAdSeq);
            // Clearing after the reports makes a second backgrounding without a new show report
            // nothing.
            resetAdParams();
        }
    }
}
