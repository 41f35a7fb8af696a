/*
 * Gates logcat output behind one static switch and sends exceptions to Firebase Crashlytics. init
 * sets the switch from the debug flag, enables crash collection only when not debugging, and tags
 * reports with the user id. Each level method prints only when the switch is on and both tag and
 * message are non-empty. logException records to Crashlytics regardless of the switch and also
 * prints the stack trace when it is on. Until init runs the switch stays false, so nothing reaches
 * logcat.
 */
package com.obdador.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obdador.tahiti.coreservice.utils.CoreServiceUserUtils;

public class YoLog {

    /**
     * Volatile so that the value init writes on one thread is seen by logging calls made on other
     * threads.
     */
    private static volatile boolean sPrintSwitch = false;

    public static void init(@NonNull Context context, boolean bDebug) {
        Context appContext = context.getApplicationContext();
        sPrintSwitch = bDebug;
        // Crash collection is only enabled for non-debug builds
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!bDebug);

        // The uid is read through the application context and attached to every later Crashlytics
        // report.
        FirebaseCrashlytics.getInstance().setUserId(CoreServiceUserUtils.getUid(appContext));
    }

    public static void v(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (sPrintSwitch) {
                Log.v(tag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (sPrintSwitch) {
                Log.d(tag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (sPrintSwitch) {
                Log.i(tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (sPrintSwitch) {
                Log.w(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (sPrintSwitch) {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * An empty or null message also drops the throwable, even when the switch is on.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            if (sPrintSwitch) {
                Log.e(tag, msg, throwable);
            }
        }
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        if (sPrintSwitch) {
            throwable.printStackTrace();
        }
    }

}
