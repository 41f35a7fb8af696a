/*
 * Records and reports the moment an ad is shown, through one process-wide instance built from the
 * application context. logReportShow clears the previous timestamp and takes a new one from
 * SystemClock.elapsedRealtime. It then logs the call arguments and passes them, with the
 * timestamp, to AdQualityReportUtils.reportShow.
 */
package com.obdador.newvad.quality;

import android.content.Context;
import android.os.SystemClock;

import com.obdador.tahiti.report.AdQualityReportUtils;
import com.obdador.util.LogUtils;

public class VadQualityManager {
    private static final String TAG = "VadQualityManager";

    /**
     * Milliseconds since boot for the latest show only; each call overwrites it.
     */
    private long mShowTS;
    private static VadQualityManager sVadQualityManager;

    private Context mAppContext = null;

    public static synchronized VadQualityManager getInstance(Context context) {
        if (sVadQualityManager == null) {
            sVadQualityManager = new VadQualityManager(context.getApplicationContext());
        }

        return sVadQualityManager;
    }

    private VadQualityManager(Context appContext) {
        mAppContext = appContext;
    }

    public void logReportShow(
            String location, int adType, int adPlatform, String adId, String seq) {
        reset();

        // elapsedRealtime counts deep sleep and is not affected by wall-clock changes.
        mShowTS = SystemClock.elapsedRealtime();
        LogUtils.i(
                TAG,
                "logReportShow@location: "
                        + location
                        + ", adType: "
                        + adType
                        + ", adPlatform: "
                        + adPlatform
                        + ", adId: "
                        + adId
                        + ", seq: "
                        + seq
                        + ", showTS: "
                        + mShowTS);

        AdQualityReportUtils.reportShow(
                mAppContext, location, adType, adPlatform, adId, seq, mShowTS);
    }

    private void reset() {
        mShowTS = 0;
    }
}
