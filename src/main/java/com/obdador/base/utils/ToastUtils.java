/*
 * Shows short toasts from any thread.
 */
package com.obdador.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Callable from any thread: the toast is shown on the main thread.
     */
    public static void showToast(Context context, String text) {
        // Uses the application context so a pending toast holds no activity.
        Context appContext = context.getApplicationContext();
        ThreadUtils.runOnMainThread(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }
}
