/*
 * Wraps android.util.Log so that each level prints only when the shared switch is on and both the
 * tag and the message are non-empty. logException also sends every throwable to Crashlytics,
 * whatever the switch says.
 */
package com.valtavo.android.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class LogUtils {

    /**
     * Every method checks this on each call. It is volatile so that logging threads see its
     * current value. It starts true, so output is on by default.
     */
    private static volatile boolean sPrintSwitch = true;

    public static void v(String tag, String msg) {
        // A null or empty tag or message drops the call silently, even when printing is on.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sPrintSwitch) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sPrintSwitch) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sPrintSwitch) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sPrintSwitch) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sPrintSwitch) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && sPrintSwitch) {
            Log.e(tag, msg, e);
        }
    }

    public static void logException(Throwable e) {
        if (sPrintSwitch) {
            e.printStackTrace();
        }
        // Crashlytics is called even when printing is off. Any throwable from that call is
        // swallowed, so a reporting failure does not reach the caller.
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Throwable ignored) {
        }
    }

}
