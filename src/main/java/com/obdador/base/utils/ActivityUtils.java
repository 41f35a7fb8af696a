/*
 * Starts activities and turns any failure into a logged false instead of an exception.
 */
package com.obdador.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    /**
     * Returns false instead of throwing when nothing can handle the intent.
     */
    public static boolean safeStartActivityForResultWithIntent(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            YoLog.e(TAG, "start activity for result failed", e);
            return false;
        }
    }

    /**
     * A context that is not an Activity starts the activity in a new task.
     */
    public static boolean safeStartActivityWithIntent(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without this flag throws. The flag is
        // added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            YoLog.e(TAG, "start activity failed", e);
            return false;
        }
    }
}
