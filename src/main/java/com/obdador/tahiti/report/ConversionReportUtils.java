/*
 * Static helpers that each log one fixed conversion-level event name with an empty Bundle through
 * the VlogManager singleton. They keep no state, so they can be called in any order.
 */
package com.obdador.tahiti.report;

import android.content.Context;
import android.os.Bundle;

import com.obdador.vlog.VlogManager;

public class ConversionReportUtils {

    public static void reportLevel0Marked(Context context) {
        Bundle bundle = new Bundle();
        VlogManager.getInstance(context).logEvent("c_conversion_lv0_marked", bundle);
    }

    public static void reportLevel1Marked(Context context) {
        Bundle bundle = new Bundle();
        VlogManager.getInstance(context).logEvent("c_conversion_lv1_marked", bundle);
    }

    public static void reportLevel2Marked(Context context) {
        Bundle bundle = new Bundle();
        VlogManager.getInstance(context).logEvent("c_conversion_lv2_marked", bundle);
    }
}
