/*
 * Keeps two persistent counters in VstoreManager, one per logged event.
 */
package com.obdador.behavior;

import android.content.Context;

import com.obdador.vstore.VstoreManager;

/**
 * Counts how often the app and its main screen were opened.
 */
public class BehaviorUtils {

    private static final String KEY_APP_OPEN_COUNT = "key_behavior_app_open_count";
    private static final String KEY_MAIN_ACTIVITY_OPENING_COUNT = "key_behavior_main_activity_opening_count";

    public static void logAppOpenCount(Context context) {
        increase(context, KEY_APP_OPEN_COUNT);
    }

    public static void logMainActivityOpeningCount(Context context) {
        increase(context, KEY_MAIN_ACTIVITY_OPENING_COUNT);
    }

    /**
     * synchronized keeps the read and the write of one key together within this process. A missing
     * key reads as 0, so the first call stores 1.
     */
    private static synchronized void increase(Context context, String key) {
        VstoreManager store = VstoreManager.getInstance(context);
        store.encode(true, key, store.decode(true, key, 0L) + 1);
    }
}
