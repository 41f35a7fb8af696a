// Stand-in for Google Mobile Ads (an ad network that can't be had here): loads answer "no fill"
// unless MobileAds.setServeTestAds(true) was called; no paid event is ever reported.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static volatile boolean sServeTestAds = false;

    /**
     * Does nothing here, where the real SDK starts its initialization; the volume and
     * configuration setters below also drop their arguments.
     */
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** Stand-in only: whether loads fill with a plain test ad (off unless a test or run opts in). */
    public static void setServeTestAds(boolean serve) {
        sServeTestAds = serve;
    }

    /** Runs the load outcome on the main thread, as the network does: a fill, or error 3. */
    public static void answerLoad(Runnable onFill, java.util.function.Consumer<LoadAdError> onNoFill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sServeTestAds) {
                onFill.run();
            } else {
                onNoFill.accept(new LoadAdError(3, "No fill."));
            }
        });
    }
}
