/*
 * Runs code on the main thread through one shared Handler.
 */
package com.obdador.base.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Created once, at class load, on the main looper, so posts run there whichever thread calls.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // A thread without a looper gets null here and counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void delayRunOnMainThread(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
