package com.obdador.vlog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obdador.base.utils.YoLog;

/**
 * Logs the app's named events with their parameters.
 */
public class VlogManager {

    private static final String TAG = "VlogManager";

    private static VlogManager sVlogManager;

    private final Context mAppContext;

    public static synchronized VlogManager getInstance(Context context) {
        if (sVlogManager == null) {
            sVlogManager = new VlogManager(context.getApplicationContext());
        }
        return sVlogManager;
    }

    private VlogManager(Context context) {
        mAppContext = context;
    }

    public void logEvent(String event, Bundle params) {
        YoLog.i(TAG, event + " " + params);
    }

    /**
     * As logEvent, with the current network ("wifi", "mobile", "other" or "none") added as
     * "net_state".
     */
    @SuppressWarnings("deprecation")
    public void logEventWithNetState(String event, Bundle params) {
        Bundle withNetState = params == null ? new Bundle() : new Bundle(params);
        ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        String netState;
        if (info == null || !info.isConnected()) {
            netState = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netState = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            netState = "mobile";
        } else {
            netState = "other";
        }
        withNetState.putString("net_state", netState);
        logEvent(event, withNetState);
    }
}
