// Stand-in for the RalroLio own-ad SDK (an ad SDK that can't be had here): init succeeds; ads stay
// unavailable unless Combo.setServeTestAds(true) was called; nothing is sent and nothing paid.
package com.ralrolio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Combo {
    public enum AD_TYPE {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private static volatile boolean sServeTestAds = false;

    public static void init(InitConfiguration configuration, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setAutoLoadAfterClose(boolean autoLoad) {
    }

    /** Stand-in only: whether loads fill with a plain test ad (off unless a test or run opts in). */
    public static void setServeTestAds(boolean serve) {
        sServeTestAds = serve;
    }

    public static boolean isServingTestAds() {
        return sServeTestAds;
    }
}
