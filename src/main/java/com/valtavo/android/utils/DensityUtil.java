/*
 * Static helpers that convert dip values to pixels and read the default display's width in pixels.
 */
package com.valtavo.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public abstract class DensityUtil {
    public static int dip2px(Context context, final int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: a density of 2.75 times 3
        // dip gives 8.25, which becomes 8.
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
