/*
 * Sends the VPN connection lifecycle to analytics, using a persisted "connect_start" value in
 * VstoreManager as both timer and flag, where zero means no connection is being timed. A caller
 * first calls reportConnectionStart, which records the source; init, called once, then watches the
 * real-connected LiveData. On a connect with no running timer it stores the current elapsed time
 * and reports success; on a disconnect with a running timer it reports the duration and resets the
 * value to zero. Failure and server-refresh events are reported directly by their callers.
 */
package com.obdador.tahiti.report;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.vstore.VstoreManager;
import com.zalmevio.analytics.ZalmeVioAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the VPN connection lifecycle to ZalmeVioAnalytics: start, success, failure, disconnect
 * with duration, and server-list refresh results.
 */
public class CoreDataReportUtils {

    private static final String TAG = CoreDataReportUtils.class.getSimpleName();

    /**
     * Set by reportConnectionStart and never cleared, so a non-null value only means a start was
     * reported at some point; until then, connects and disconnects seen by init send nothing.
     */
    private static String sConnectSource;

    public static void init(Context context) {
        // A new process has timed no connection yet; a start left from before (a killed process,
        // a reboot) is dropped.
        VstoreManager.getInstance(context).encode(true, "connect_start", 0L);
        CoreServiceStateInfoManager.getInstance(context).getCoreServiceConnectedForRealAsLiveData().observeForever(isVpnConnected -> {
            long lastTimeMillis = VstoreManager.getInstance(context).decode(true, "connect_start", 0L);
            if (isVpnConnected) {
                // Requiring a zero timer means repeated true emissions report success once per
                // connection and do not restart the timer.
                if (lastTimeMillis == 0 && sConnectSource != null) {
                    long startTimeMillis = SystemClock.elapsedRealtime();
                    VstoreManager.getInstance(context).encode(true, "connect_start", startTimeMillis);
                    reportConnectionSuccess();
                }
            } else {
                if (lastTimeMillis != 0 && sConnectSource != null) {
                    long endTimeMillis = SystemClock.elapsedRealtime();
                    // elapsedRealtime counts from boot and ignores wall-clock changes; for
                    // example, a start of 120000 and an end of 185500 give 65500 ms.
                    long duration = endTimeMillis - lastTimeMillis;
                    reportConnectionDisconnected(duration);
                    // Back to zero so a repeated false emission sends nothing and the next connect
                    // starts a new timer.
                    VstoreManager.getInstance(context).encode(true, "connect_start", 0L);
                }
            }
        });
    }

    public static void reportServerRefreshFinish(String source, String result, String errorCode, String errorMsg) {

        // Only a null source drops the event; an empty source is still reported.
        if (source == null) {
            YoLog.i(TAG, "reportServerRefreshFinish@ source is null");
            return;
        }

        YoLog.i(TAG, "reportServerRefreshFinish@ source: " + source + " ,result(1:success,0:failed) : " + result + ", errorCode:" + errorCode + " ,errorMessage: " + errorMsg);

        Map<String, Object> properties = new HashMap<>();
        properties.put("source", source);
        properties.put("result", result);
        // Error fields are added only when non-empty, so a success event carries just source and
        // result.
        if (!TextUtils.isEmpty(errorCode)) {
            properties.put("error_code", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            properties.put("error_msg", errorMsg);
        }

        ZalmeVioAnalytics.track("servers_refresh_finish", properties);

    }


    public static void reportConnectionStart(String source) {
        sConnectSource = source;
        YoLog.i(TAG, "reportConnectionStart@ source : " + source);
        Map<String, Object> properties = new HashMap<>();
        properties.put("source", source);
        ZalmeVioAnalytics.track("connection_start", properties);
    }

    private static void reportConnectionSuccess() {
        YoLog.i(TAG, "reportConnectionSuccess@  ");
        ZalmeVioAnalytics.track("connection_success");
    }

    public static void reportConnectionFail(String errorCode, String errorMsg) {
        YoLog.i(TAG, "reportConnectionFail@ errorCode : " + errorCode + " ,errorMessage: " + errorMsg);
        boolean isErrorCodeEmpty = TextUtils.isEmpty(errorCode);
        boolean isErrorMsgEmpty = TextUtils.isEmpty(errorMsg);

        // With no error detail the event is sent with no properties at all instead of an empty
        // map.
        if (isErrorCodeEmpty && isErrorMsgEmpty) {
            ZalmeVioAnalytics.track("connection_fail");
        } else {
            Map<String, Object> properties = new HashMap<>();

            if (!isErrorCodeEmpty) {
                properties.put("error_code", errorCode);
            }

            if (!isErrorMsgEmpty) {
                properties.put("error_msg", errorMsg);
            }
            ZalmeVioAnalytics.track("connection_fail", properties);
        }
    }

    private static void reportConnectionDisconnected(long duration) {
        // Integer division truncates toward zero: 65500 ms gives 65, and anything under 1000 ms
        // gives 0.
        long durationSec = duration / 1000;
        YoLog.i(TAG, "reportConnectionDisconnected@ duration to seconds: " + durationSec);
        Map<String, Object> properties = new HashMap<>();
        properties.put("duration", durationSec);

        ZalmeVioAnalytics.track("connection_disconnected", properties);
    }

}
