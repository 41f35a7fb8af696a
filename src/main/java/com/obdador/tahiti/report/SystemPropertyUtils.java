/*
 * Sends one system_property event with the build's brand, manufacturer, model and OS level. It
 * then sets a flag in the main store, so later calls return at once.
 */
package com.obdador.tahiti.report;

import android.content.Context;
import android.os.Build;

import com.obdador.vstore.VstoreManager;
import com.zalmevio.analytics.ZalmeVioAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's system properties to analytics, once per install.
 */
public class SystemPropertyUtils {

    private static final String KEY_TRACKED = "key_system_property_tracked";

    public static void track(Context context) {
        VstoreManager store = VstoreManager.getInstance(context);
        if (store.decode(true, KEY_TRACKED, false)) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("brand", Build.BRAND);
        properties.put("manufacturer", Build.MANUFACTURER);
        properties.put("model", Build.MODEL);
        properties.put("sdk_int", Build.VERSION.SDK_INT);
        properties.put("release", Build.VERSION.RELEASE);
        ZalmeVioAnalytics.track("system_property", properties);
        // The flag is written only after the track call, so a process death in between sends the
        // event again on the next run. Here commit writes synchronously.
        store.encode(true, KEY_TRACKED, true);
    }
}
