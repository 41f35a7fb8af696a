/*
 * Tells which of the app's processes the code runs in by comparing the current process name with
 * the package name, or with the package name plus ":core".
 */
package com.obdador.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

public class ProcessUtils {

    /**
     * Suffix of the service process name: for package p, the service process is p:core.
     */
    private static final String SERVICE_PROCESS_SUFFIX = ":core";

    public static boolean isInMainProcess(Context context) {
        // A null process name makes both checks false.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    public static boolean isInServiceProcess(Context context) {
        return TextUtils.equals(getProcessName(context), context.getPackageName() + SERVICE_PROCESS_SUFFIX);
    }

    /**
     * API 28 and later read the name directly; older versions search the running processes for the
     * one whose pid is this process's.
     */
    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running list can be null or lack this process, and the method then returns null.
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
