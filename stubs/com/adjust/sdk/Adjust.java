// Stand-in for the Adjust SDK (an attribution service that can't be had here): with no server to
// ask, the device gets a local random adid when the SDK starts, and the attribution listener hears
// it; nothing is sent.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final Map<String, String> sSessionCallbackParameters = new HashMap<>();
    private static volatile String sAdid = null;

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sSessionCallbackParameters.put(key, value);
    }

    public static void onCreate(AdjustConfig config) {
        SharedPreferences prefs = config.context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        sAdid = adid;
        if (config.onAttributionChangedListener != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = adid;
            new Handler(Looper.getMainLooper()).post(() -> config.onAttributionChangedListener.onAttributionChanged(attribution));
        }
    }

    public static String getAdid() {
        return sAdid;
    }

    /**
     * Empty in this stub; in the Adjust SDK, onResume and onPause mark the start and end of the
     * tracked session.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }
}
