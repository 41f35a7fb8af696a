/*
 * Records ad show events through a single process-wide instance. Each show stamps a boot-relative
 * timestamp and passes it, with the ad's location, type, platform, id and sequence, to the quality
 * report utility.
 */
package com.obdador.vad.quality;

import android.content.Context;
import android.os.SystemClock;

import com.obdador.tahiti.report.AdQualityReportUtils;
import com.obdador.util.LogUtils;

public class VadQualityManager {
    private final static String TAG = VadQualityManager.class.getSimpleName();
    private static VadQualityManager sVadQualityManager = null;
    private Context mAppContext = null;
    private long mShowTS;

    /**
     * The method is synchronized so concurrent first calls build only one instance. Only the first
     * caller's context is used, reduced to its application context.
     */
    public synchronized static VadQualityManager getInstance(Context context) {
        if (sVadQualityManager == null) {
            sVadQualityManager = new VadQualityManager(context.getApplicationContext());
        }
        return sVadQualityManager;
    }

    private VadQualityManager(Context context) {
        mAppContext = context;
    }

    public void logReportShow(String location, int adType, int adPlatform, String adId, String seq) {
        reset();
        // elapsedRealtime counts from boot, including sleep, so wall-clock changes do not affect
        // it.
        mShowTS = SystemClock.elapsedRealtime();
        LogUtils.i(TAG, "logReportShow@location: " + location + ", adType: " + adType + ", adPlatform: " + adPlatform
                + ", adId: " + adId + ", seq: " + seq + ", showTS: " + mShowTS);
        AdQualityReportUtils.reportShow(mAppContext, location, adType, adPlatform, adId, seq, mShowTS);
    }

    private void reset() {
        mShowTS = 0;
    }
}
