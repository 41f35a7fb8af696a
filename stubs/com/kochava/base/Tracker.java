// Stand-in for the Kochava SDK (an attribution service that can't be had here): the device id is
// a local random id made once per install; nothing is sent.
package com.kochava.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Tracker {
    private static volatile String sDeviceId = null;

    public static void configure(Configuration configuration) {
        SharedPreferences prefs = configuration.mContext.getSharedPreferences("kochava_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = "KA" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        sDeviceId = id;
    }

    /** The device id, or "" before configure, as the SDK answers. */
    public static String getDeviceId() {
        return sDeviceId == null ? "" : sDeviceId;
    }

    public static class Configuration {
        private final Context mContext;

        public Configuration(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * The GUID is ignored in this stub, while the SDK uses it to tie events to the app.
         */
        public Configuration setAppGuid(String appGuid) {
            return this;
        }
    }
}
