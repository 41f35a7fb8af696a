/*
 * Tracks three one-time user milestones in VstoreManager storage and reports each one once through
 * ConversionReportUtils. Each public log method starts a new thread, updates a stored timestamp or
 * counter, and then calls the matching determineLevelNMarked check. A check returns early once its
 * level's flag is stored. Otherwise it tests its threshold and, if the threshold is met, reports
 * the level and stores the flag. An argument of -1 tells a check to reload that value from storage
 * instead of using the caller's value.
 */
package com.obdador.tahiti.conversion;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.constants.CoreServiceErrorConstants;
import com.obdador.tahiti.report.ConversionReportUtils;
import com.obdador.vstore.VstoreManager;

public class ConversionManager {

    private static final String TAG = "ConversionManager";

    /**
     * Storage keys. The first-start timestamp and the two counters persist across calls, and the
     * three *_MARKED flags keep each level from being reported more than once.
     */
    private static final String KEY_CONVERSION_MAIN_ACTIVITY_FIRST_START_TS = "key_conversion_main_activity_first_start_ts";
    private static final String KEY_CONVERSION_VALID_CONNECTION_COUNT = "key_conversion_valid_connection_count";
    private static final String KEY_CONVERSION_AD_IMPRESSION_COUNT = "key_conversion_ad_impression_count";
    private static final String KEY_CONVERSION_LEVEL_0_MARKED = "key_conversion_level_0_marked";
    private static final String KEY_CONVERSION_LEVEL_1_MARKED = "key_conversion_level_1_marked";
    private static final String KEY_CONVERSION_LEVEL_2_MARKED = "key_conversion_level_2_marked";

    private static ConversionManager sConversionManager;

    private Context mAppContext;

    /**
     * Synchronized, so concurrent first calls still create a single instance, which holds the
     * application context rather than the caller's context.
     */
    public static synchronized ConversionManager getInstance(@NonNull Context context) {
        if (sConversionManager == null) {
            sConversionManager = new ConversionManager(context.getApplicationContext());
        }
        return sConversionManager;
    }

    private ConversionManager(@NonNull Context context) {
        mAppContext = context;
    }

    /**
     * Records the first start time only once: a stored 0 means no start has been saved yet, so the
     * current time is written and later calls reuse it.
     */
    public void logMainActivityStart() {
        new Thread(() -> {
            YoLog.i(TAG, "logMainActivityStart");
            long firstStartTs = VstoreManager.getInstance(mAppContext).decode(true,
                    KEY_CONVERSION_MAIN_ACTIVITY_FIRST_START_TS, 0L);
            if (firstStartTs == 0L) {
                firstStartTs = System.currentTimeMillis();
                VstoreManager.getInstance(mAppContext).encode(true,
                        KEY_CONVERSION_MAIN_ACTIVITY_FIRST_START_TS, firstStartTs);
                YoLog.i(TAG, "save main activity first start ts: " + firstStartTs);
            }
            // The timestamp is saved before the checks run, so both checks use it. Passing -1 as
            // the ad count makes the level 1 check read the stored impression count.
            determineLevel0Marked(firstStartTs);
            determineLevel1Marked(firstStartTs, -1);
        }).start();
    }

    /**
     * Connections with an error code or a duration of 600 or less are dropped on the caller's
     * thread, with no thread started. For example, 600 is ignored and 601 is counted.
     */
    public void logValidConnection(int errCode, long duration) {
        if (CoreServiceErrorConstants.isError(errCode)) {
            return;
        }
        if (duration <= 600L) {
            return;
        }
        new Thread(() -> {
            YoLog.i(TAG, "logValidConnection");
            // A missing count reads as 0 and has 1 added, so the first valid connection stores 1
            // and the second stores 2. This key and the level 2 flag are passed false as the first
            // argument of decode/encode, unlike the other keys.
            long validConnectionCount = VstoreManager.getInstance(mAppContext).decode(false,
                    KEY_CONVERSION_VALID_CONNECTION_COUNT, 0L) + 1L;
            VstoreManager.getInstance(mAppContext).encode(false, KEY_CONVERSION_VALID_CONNECTION_COUNT,
                    validConnectionCount);
            YoLog.i(TAG, "save valid connection count: " + validConnectionCount);
            determineLevel2Marked(validConnectionCount);
        }).start();
    }

    /**
     * Each ad impression adds one to the stored count, and level 1 is checked with the new count.
     */
    public void logAdImpression() {
        new Thread(() -> {
            YoLog.i(TAG, "logAdImpression");
            long adImpressionCount = VstoreManager.getInstance(mAppContext).decode(true,
                    KEY_CONVERSION_AD_IMPRESSION_COUNT, 0L) + 1L;
            VstoreManager.getInstance(mAppContext).encode(true, KEY_CONVERSION_AD_IMPRESSION_COUNT,
                    adImpressionCount);
            YoLog.i(TAG, "save ad impression count: " + adImpressionCount);
            // -1L for the timestamp makes the level 1 check load the stored first start time.
            determineLevel1Marked(-1L, adImpressionCount);
        }).start();
    }

    /**
     * Level 0 is met when more than 24*60*60*1000 = 86,400,000 ms have passed since the first
     * start. If the first start was at T, a call at T+86,400,001 reports and stores the flag. A
     * call at or before T+86,400,000 does nothing, and the next main activity start checks again.
     */
    private void determineLevel0Marked(long firstStartTs) {
        boolean level0Marked = VstoreManager.getInstance(mAppContext).decode(true,
                KEY_CONVERSION_LEVEL_0_MARKED, false);
        if (level0Marked) {
            YoLog.i(TAG, "determineLevel0Marked@level0Marked: " + level0Marked);
            return;
        }
        if (firstStartTs == -1L) {
            firstStartTs = VstoreManager.getInstance(mAppContext).decode(true,
                    KEY_CONVERSION_MAIN_ACTIVITY_FIRST_START_TS, 0L);
        }
        long tsGap = System.currentTimeMillis() - firstStartTs;
        YoLog.i(TAG, "determineLevel0Marked@firstStartTs: " + firstStartTs + ", tsGap: " + tsGap);
        // 首次打开时间 > 24h 激活用户
        if (tsGap > 24 * 60 * 60 * 1000L) {
            // The report is sent before the flag is stored. Once the flag is stored, the early
            // return above blocks any repeat report.
            ConversionReportUtils.reportLevel0Marked(mAppContext);
            VstoreManager.getInstance(mAppContext).encode(true, KEY_CONVERSION_LEVEL_0_MARKED, true);
            YoLog.i(TAG, "determineLevel0Marked@level0Marked: " + true + ", saved");
        }
    }

    /**
     * Level 1 needs both the 24-hour gap and at least one ad impression. It is checked on main
     * activity starts and on ad impressions, so whichever event comes after both conditions hold
     * marks it. For example, an ad seen at hour 2 marks nothing, but the next main activity start
     * after hour 24 reads the stored count of 1 and marks the level.
     */
    private void determineLevel1Marked(long firstStartTs, long adImpressionCount) {
        boolean level1Marked = VstoreManager.getInstance(mAppContext).decode(true,
                KEY_CONVERSION_LEVEL_1_MARKED, false);
        if (level1Marked) {
            YoLog.i(TAG, "determineLevel1Marked@level1Marked: " + level1Marked);
            return;
        }
        if (firstStartTs == -1L) {
            firstStartTs = VstoreManager.getInstance(mAppContext).decode(true,
                    KEY_CONVERSION_MAIN_ACTIVITY_FIRST_START_TS, 0L);
        }
        if (adImpressionCount == -1) {
            adImpressionCount = VstoreManager.getInstance(mAppContext).decode(true,
                    KEY_CONVERSION_AD_IMPRESSION_COUNT, 0L);
        }
        long tsGap = System.currentTimeMillis() - firstStartTs;
        YoLog.i(TAG, "determineLevel1Marked@adImpressionCount: " + adImpressionCount + ", firstStartTs: " + firstStartTs + ", tsGap: " + tsGap);
        // 首次打开时间 > 24h 且有广告展示 活跃用户
        if (tsGap > 24 * 60 * 60 * 1000L && adImpressionCount > 0L) {
            ConversionReportUtils.reportLevel1Marked(mAppContext);
            VstoreManager.getInstance(mAppContext).encode(true, KEY_CONVERSION_LEVEL_1_MARKED, true);
            YoLog.i(TAG, "determineLevel1Marked@level1Marked: " + true + ", saved");
        }
    }

    /**
     * Level 2 needs a count above 1, so the second valid connection marks it and the first does
     * not.
     */
    private void determineLevel2Marked(long validConnectionCount) {
        boolean level2Marked = VstoreManager.getInstance(mAppContext).decode(false,
                KEY_CONVERSION_LEVEL_2_MARKED, false);
        if (level2Marked) {
            YoLog.i(TAG, "determineLevel2Marked@level2Marked: " + level2Marked);
            return;
        }
        // The -1 sentinel reloads the stored count. The only caller, logValidConnection, passes
        // its freshly incremented count, which is at least 1.
        if (validConnectionCount == -1L) {
            validConnectionCount = VstoreManager.getInstance(mAppContext).decode(false,
                    KEY_CONVERSION_VALID_CONNECTION_COUNT, 0L);
        }
        YoLog.i(TAG, "determineLevel2Marked@validConnectionCount: " + validConnectionCount);
        // 有效连接次数 > 1 忠诚用户
        if (validConnectionCount > 1) {
            ConversionReportUtils.reportLevel2Marked(mAppContext);
            VstoreManager.getInstance(mAppContext).encode(false, KEY_CONVERSION_LEVEL_2_MARKED, true);
            YoLog.i(TAG, "determineLevel2Marked@level2Marked: " + true + ", saved");
        }
    }

}
