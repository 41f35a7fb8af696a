/*
 * One process-wide instance appends every event as a JSON line to a file in the app's private
 * files folder. logEventWithNetState copies the caller's bundle, adds the network type and passes
 * it to logEvent. Writes are synchronized on the instance, so lines from different threads of this
 * process never interleave.
 */
package com.obdador.vlog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obdador.base.utils.YoLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs the app's named events with their parameters. Uploading them is the analytics service's
 * part: each event is written, as one JSON line, to the app's local event log.
 */
public class VlogManager {

    private static final String TAG = "VlogManager";

    /**
     * File name under getFilesDir. The file grows with every event, and nothing here trims it.
     */
    public static final String EVENT_LOG = "vlog_events.jsonl";

    private static VlogManager sVlogManager;

    private final Context mAppContext;

    public static synchronized VlogManager getInstance(Context context) {
        if (sVlogManager == null) {
            // Keeps only the application context, so the singleton never holds an activity.
            sVlogManager = new VlogManager(context.getApplicationContext());
        }
        return sVlogManager;
    }

    private VlogManager(Context context) {
        mAppContext = context;
    }

    public synchronized void logEvent(String event, Bundle params) {
        YoLog.i(TAG, event + " " + params);
        // The writer opens in append mode and is closed by try-with-resources after each event, so
        // every call reopens the file.
        try (FileWriter writer = new FileWriter(new File(mAppContext.getFilesDir(), EVENT_LOG), true)) {
            JSONObject record = new JSONObject().put("event", event).put("time", System.currentTimeMillis());
            JSONObject properties = new JSONObject();
            if (params != null) {
                for (String key : params.keySet()) {
                    // Values go through org.json's put rules. A value it rejects throws
                    // JSONException, and the whole event is dropped and only logged.
                    properties.put(key, params.get(key));
                }
            }
            // record.put returns the record itself, so params are attached and written in one
            // step. The newline keeps one event per line.
            writer.write(record.put("params", properties) + "\n");
        } catch (IOException | JSONException e) {
            YoLog.e(TAG, "event not logged", e);
        }
    }

    /**
     * As logEvent, with the current network ("wifi", "mobile", "other" or "none") added as
     * "net_state".
     */
    @SuppressWarnings("deprecation")
    public void logEventWithNetState(String event, Bundle params) {
        // The copy keeps the added key out of the caller's bundle, and a null bundle becomes an
        // empty one.
        Bundle withNetState = params == null ? new Bundle() : new Bundle(params);
        ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        String netState;
        // For example, a connected Wi-Fi network gives "wifi". No active network, or one not yet
        // connected, gives "none". Types other than Wi-Fi and mobile, such as ethernet, give
        // "other".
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
